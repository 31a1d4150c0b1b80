package com.google.firebase.inappmessaging.model;

/** Stand-in for an in-app message. */
public class InAppMessage {
}
