/*
 * Pairs a user name with an optional password; the one-argument constructor leaves the password
 * null, and getPassword then returns null.
 */
package com.elvano.sdk.platform.module.base;

/**
 * 用户名和密码
 */
public class User {

    private String username;
    private String password;

    public User(String username) {
        this.username = username;
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
