/*
 * Starts a bookmark refresh on a BookmarkDataSource along the path picked by the mode given at
 * construction. In mode 0 it either clears the source's caches and starts a full fetch, or asks
 * the bookmarks API for one sorted page. Either way the reply goes to a BookmarksResultHandler,
 * and that handler's mode (0 or 1) tells it how to merge the result into the same source.
 */
package app.dispatch3;

import com.belmenix.playnow.api.v2.bookmarks.BookmarksControllerKt;
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType;
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType;
import com.belmenix.playnow.api.v2.common.dto.OrderType;

import com.belmenix.common.http.okhttp3.retrofit.ResultCallback;

import java.util.ArrayList;

public final class BookmarksRefreshTask implements Runnable {

    public final int mode;
    public final BookmarkDataSource owner;

    public BookmarksRefreshTask(BookmarkDataSource bookmarkDataSource, int mode) {
        this.mode = mode;
        owner = bookmarkDataSource;
    }

    // Mode 0 loads the bookmarks, any other mode clears the caches and republishes.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                BookmarkDataSource owner = this.owner;
                BookmarksType currentFilter = owner.bookmarksType;
                // Types in favouriteTypes go through the source's own fetchBookmarks, starting
                // from an empty list at index 0. The caches are cleared before this fetch begins,
                // and handler mode 0 then stores the fetched list by product id.
                if (BookmarkDataSource.favouriteTypes.contains(currentFilter)) {
                    owner.clearCaches();
                    BookmarksResultHandler handler = new BookmarksResultHandler(owner, 0);
                    owner.fetchBookmarks(new ArrayList(), 0, handler);
                } else {
                    // Other types skip clearing and request only the first page: newest modified
                    // first, offset 0, at most 100 items. Handler mode 1 then stores that page and
                    // asks for any bookmarked products the page lacks.
                    BookmarksResultHandler handler = new BookmarksResultHandler(owner, 1);
                    BookmarkSortType sortType = BookmarkSortType.MODIFIED_AT;
                    OrderType orderType = OrderType.DESC;
                    Integer offset = 0;
                    Integer limit = 100;
                    // The source's adultBookmarks flag is passed through unchanged as the last
                    // request argument.
                    Boolean isLogged = owner.adultBookmarks;

                    BookmarksControllerKt.getBookmarks(
                            owner.bookmarkController,
                            owner.bookmarksType,
                            sortType,
                            orderType,
                            offset, limit,
                            isLogged
                    ).enqueue(new ResultCallback(handler));
                }
                break;
            default:
                this.owner.clearCaches();
                this.owner.publishBookmarks();
                break;
        }
        return;
    }
}
