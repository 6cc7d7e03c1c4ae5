// Stand-in for the Facebook SDK GraphResponse; sends nothing over the network.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
