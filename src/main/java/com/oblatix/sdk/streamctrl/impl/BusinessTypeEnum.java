/*
 * Stream kinds; StreamParamHelperFactory picks the parameter helper by this value.
 */
package com.oblatix.sdk.streamctrl.impl;

public enum BusinessTypeEnum {
    PREVIEW, PLAYBACK
}
