// Stand-in for the VK SDK VKAuthException; sends nothing over the network.
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    public VKAuthException(String message) {
        super(message);
    }
}
