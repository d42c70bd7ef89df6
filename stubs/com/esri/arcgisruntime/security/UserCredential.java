/* Stand-in for ArcGIS Runtime's UserCredential: keeps the user name and password; nothing signs in. */
package com.esri.arcgisruntime.security;

public class UserCredential {
    private final String username;
    private final String password;

    public UserCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
