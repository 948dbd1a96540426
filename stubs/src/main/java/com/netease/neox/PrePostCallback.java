// Stand-in for the engine's crash hunter hook, called before and after a crash report; nothing is
// reported here.
package com.netease.neox;

public class PrePostCallback {
}
