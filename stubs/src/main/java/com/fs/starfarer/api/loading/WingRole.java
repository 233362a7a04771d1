// Stand-in for com.fs.starfarer.api.loading.WingRole (the game or mod library provides the real one):
// roles a host can give its fighter wings.
package com.fs.starfarer.api.loading;


public enum WingRole {
    FIGHTER, BOMBER, INTERCEPTOR, SUPPORT;
}
