/*
 * Names the strings that WanGame.setRoleInfo sends to the server as the type field of a role
 * upload.
 */
package com.dalvibex.international.sdk.impl;

/**
 * The role events that the game reports to the publisher server.
 */
public class RoleImpl {
    public static final String TYPE_ROLE_CREATE = "create_role";
    public static final String TYPE_ROLE_ENTER = "enter_game";
    public static final String TYPE_ROLE_LEVEL_UP = "role_level_up";
}
