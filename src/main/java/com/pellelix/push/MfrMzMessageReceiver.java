package com.pellelix.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * Receiver for the Meizu push channel.
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
