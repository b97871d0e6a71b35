/*
 * Callback that receives the gift list when a load ends; the list may be null or empty.
 */
package wetc.mylibrary.c;

import java.util.List;

public interface GiftListListener {
    public void onGiftListLoaded(List<GiftItem> gifts);
}
