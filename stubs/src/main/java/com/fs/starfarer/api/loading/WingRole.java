// Stand-in for com.fs.starfarer.api.loading.WingRole (the game or mod library provides the real one).
package com.fs.starfarer.api.loading;


public enum WingRole {
    ;
}
