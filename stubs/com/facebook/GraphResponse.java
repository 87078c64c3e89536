/*
 * Stand-in for com.facebook.GraphResponse of the Facebook SDK (a sign-in service no registry
 * serves for this build). The app only receives it beside the answer's JSON and reads nothing
 * from it.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
