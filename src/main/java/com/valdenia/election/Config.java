/*
 * Holds the server base address as one shared compile-time constant.
 */
package com.valdenia.election;

public class Config {
    public static final String SERVER_URL = "https://server.example";
}
