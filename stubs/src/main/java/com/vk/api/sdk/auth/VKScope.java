// Stand-in for the VK SDK VKScope; sends nothing over the network.
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL,
    EMAIL
}
