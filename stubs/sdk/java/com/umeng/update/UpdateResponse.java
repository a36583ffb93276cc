// Stand-in for Umeng's com.umeng.update.UpdateResponse (the update SDK exists in no registry).
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
}
