/*
 * Entry point: each call returns a fresh builder for GET, POST or upload.
 */
package com.lanlalix.qxw.Lemon;

public class Lemon {

    //GET
    public static RequestCall get() {
        return new Get();
    }

    //POST
    public static RequestCall post() {
        return new Post();
    }

    public static RequestCall upload() {
        return new Upload();
    }
}
