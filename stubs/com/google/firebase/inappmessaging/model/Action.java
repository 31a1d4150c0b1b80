package com.google.firebase.inappmessaging.model;

/** Stand-in for the action of a clicked in-app message. */
public class Action {
}
