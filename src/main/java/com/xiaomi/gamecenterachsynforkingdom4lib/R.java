package com.xiaomi.gamecenterachsynforkingdom4lib;

public final class R {


    private R() {

    }
}
