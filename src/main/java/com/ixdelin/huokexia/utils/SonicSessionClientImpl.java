package com.ixdelin.huokexia.utils;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * The web screen's side of a Sonic session.
 */
public class SonicSessionClientImpl extends SonicSessionClient {
}
