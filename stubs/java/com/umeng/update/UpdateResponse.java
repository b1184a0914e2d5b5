// Stand-in for Umeng's com.umeng.update.UpdateResponse (the obfuscated `o`): the details of an
// available update. The stand-in update check never finds one, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
