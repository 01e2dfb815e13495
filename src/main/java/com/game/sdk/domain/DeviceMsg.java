/*
 * Declares an empty class with no fields or behaviour.
 */
package com.game.sdk.domain;

public class DeviceMsg {
}
