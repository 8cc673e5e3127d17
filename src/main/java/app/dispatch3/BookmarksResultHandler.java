/*
 * Takes the results of bookmark fetches and merges them into a BookmarkDataSource, along the path
 * chosen by the mode it was built with. Mode 0 takes a plain list of DTOs. Mode 1 takes the first
 * page of a paged Bookmarks response and then requests the bookmarked products that page lacks.
 * Any other mode merges a Bookmarks response with no follow-up. Each success path converts DTOs
 * with BookmarkDataSource.toBookmark and stores them in bookmarksByProductId by product id, and
 * each failure path posts a converted exception to mutableChanges on the main thread.
 */
package app.dispatch3;

import android.util.Log;

import app.livedata.LiveDataKt;
import app.multi.GeneralUtils;

import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks;
import com.belmenix.playnow.ui.profile.list.ProfileComparator;

import kotlin.Unit;

import functions.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Result;
import app.results.ResultValues;

public final class BookmarksResultHandler implements ResultCallback {

    public final BookmarkDataSource owner;
    public final int mode;

    public BookmarksResultHandler(BookmarkDataSource bookmarkDataSource, int mode) {
        this.mode = mode;
        owner = bookmarkDataSource;
    }

    /**
     * Every branch returns Unit.INSTANCE, so the caller gets no status back. Success or failure
     * shows only through the source's map, publishBookmarks and mutableChanges.
     */
    @Override
    public final Object invoke(Object result) {
        switch (mode) {
            case 0:
                // rawValue yields either the payload or a Result.Failure; in mode 0 a success
                // payload is the fetched DTO list.
                Object data = ResultValues.rawValue(result);
                BookmarkDataSource bookmarkDataSource;
                if (!(data instanceof Result.Failure)) {
                    List list = (List) data;
                    bookmarkDataSource = owner;
                    // Success first posts null to mutableChanges, replacing any error that an
                    // earlier failure posted.
                    LiveDataKt.setValueOnMainThread((
                            bookmarkDataSource.mutableChanges),
                            null
                    );
                    Iterable iterable = (Iterable) list;
                    // collectionSizeOrDefault uses the real size for a Collection and 10
                    // otherwise, and mapCapacity scales that for the load factor. For example, 5
                    // DTOs give 7, which is raised to 16, and 30 DTOs give 41.
                    int capacity = MapsKt.mapCapacity(
                            CollectionsKt.collectionSizeOrDefault(
                                    iterable, 10
                            )
                    );
                    // Initial capacity is never below 16.
                    Map coroutineResult = new LinkedHashMap(
                            capacity < 16 ? 16 : capacity
                    );
                    // Keying by product id collapses duplicates: a later DTO with the same id
                    // replaces the earlier value but keeps the first one's position in iteration
                    // order.
                    for (Object item : iterable) {
                        coroutineResult.put(
                                ((Bookmarks.BookmarkDto) item).getProductId(),
                                item
                        );
                    }
                    Map bookmarks = new LinkedHashMap(
                            MapsKt.mapCapacity(
                                    coroutineResult.size()
                            )
                    );
                    // The second pass converts each remaining DTO with toBookmark and keeps the
                    // keys and their order.
                    for (Map.Entry entry : (Set<Map.Entry>) coroutineResult.entrySet()) {
                        bookmarks.put(
                                entry.getKey(),
                                BookmarkDataSource.toBookmark((Bookmarks.BookmarkDto) (entry).getValue())
                        );
                    }
                    // putAll adds or overwrites by product id; entries already stored for ids
                    // absent from this list are kept.
                    bookmarkDataSource.bookmarksByProductId.putAll(bookmarks);
                    bookmarkDataSource.publishBookmarks();
                    // The logged count is the raw list size, so it can be larger than the number
                    // stored when duplicates collapsed.
                    Log.d(
                            (bookmarkDataSource).tag,
                            GeneralUtils.concatStringInt(
                                    "Fetched ",
                                    list.size(),
                                    " bookmarks"
                            )
                    );
                }
                // Failure is detected by extracting a throwable rather than in an else branch.
                // When one is present it is logged with its stack trace, then converted by
                // toDataSourceException and posted.
                Throwable throwable = ResultValues.exceptionOf((data));
                if (throwable != null) {
                    bookmarkDataSource = owner;
                    Log.e(
                            (bookmarkDataSource).tag,
                            (("Error fetching bookmarks: " + throwable.getLocalizedMessage())),
                            throwable
                    );
                    Object error = ResultValues.exceptionOf(ResultValues.rawValue(result));
                    LiveDataKt.setValueOnMainThread((
                            bookmarkDataSource.mutableChanges),
                            bookmarkDataSource.toDataSourceException((Throwable) error)
                    );
                }
                break;
            case 1:
                Object completedData = ResultValues.rawValue(result);

                BookmarkDataSource ownerBookmarkDataSource;

                if (!(completedData instanceof Result.Failure)) {
                    Bookmarks bookmarksData = ((Bookmarks) (completedData instanceof Result.Failure ? null : completedData));
                    Map map;
                    List bookmarkDtoList;
                    Iterable bookmarkDtoIterable;
                    Map bookmarkLinkedHashMap;
                    ownerBookmarkDataSource = owner;
                    Iterable bookmarksQueryDataIterable;
                    // A null response or a null item list counts as an empty page, so every
                    // bookmarked product ends up in the follow-up request.
                    if (bookmarksData != null && (bookmarkDtoList = bookmarksData.getItems()) != null) {
                        bookmarkDtoIterable = bookmarkDtoList;

                        int capacity = MapsKt.mapCapacity(
                                CollectionsKt.collectionSizeOrDefault(bookmarkDtoIterable, 10)
                        );
                        // Initial capacity is never below 16.
                        bookmarkLinkedHashMap = new LinkedHashMap(
                                capacity < 16 ? 16 : capacity
                        );
                        for (Object bookmarkDtoElem : bookmarkDtoIterable) {
                            bookmarkLinkedHashMap.put(
                                    ((Bookmarks.BookmarkDto) bookmarkDtoElem).getProductId(),
                                    bookmarkDtoElem
                            );
                        }
                        map = new LinkedHashMap((MapsKt.mapCapacity(
                                bookmarkLinkedHashMap.size()
                        )));
                        for (Map.Entry e : (Set<Map.Entry>) bookmarkLinkedHashMap.entrySet()) {
                            map.put(
                                    ((Map.Entry) e).getKey(),
                                    BookmarkDataSource.toBookmark((Bookmarks.BookmarkDto) ((Map.Entry) (e)).getValue())
                            );
                        }
                    } else {
                        map = MapsKt.emptyMap();
                    }
                    // The page is stored at once, before any follow-up request completes.
                    ownerBookmarkDataSource.bookmarksByProductId.putAll(map);
                    // The total count prints as null when the response itself was null.
                    Log.d(
                            (ownerBookmarkDataSource).tag,
                            ((((("Fetched first page data: " + map.size()) + " bookmarks with total ") + (bookmarksData != null ? bookmarksData.getTotalCount() : null)) + " bookmarks"))
                    );
                    // Snapshot of mutableBookmarks(), whose elements are compared with the page's
                    // product-id keys. If it holds 1, 2 and 3 and the page has 2, 3 and 4, the
                    // missing set is just 1.
                    Collection bookmarkList = CollectionsKt.toList((Iterable) (ownerBookmarkDataSource).mutableBookmarks());
                    // Products that are bookmarked but missing from the first page.
                    Set requestSet = SetsKt.minus(
                            CollectionsKt.toSet(
                                    bookmarkList
                            ),
                            map.keySet()
                    );
                    // Nothing is missing, so mutableChanges is reset to null and the bookmarks are
                    // published now, with no further request.
                    if (requestSet.isEmpty()) {
                        LiveDataKt.setValueOnMainThread((
                                ownerBookmarkDataSource.mutableChanges
                        ), null);
                        ownerBookmarkDataSource.publishBookmarks();
                        break;
                    }
                    // bookmarkList now holds only the missing ids and, like the sorted entries
                    // below, is used only to build the debug log text.
                    bookmarkList = CollectionsKt.toList(requestSet);
                    bookmarksQueryDataIterable = (Iterable) CollectionsKt.sortedWith(
                            map.entrySet(),
                            new ProfileComparator(6)
                    );
                    ArrayList<String> bookmarksStatistics = new ArrayList<String>(
                            CollectionsKt.collectionSizeOrDefault(bookmarksQueryDataIterable, 10)
                    );
                    for (Object statisticsEntry : bookmarksQueryDataIterable) {
                        String bookmarkStatistics = ((Map.Entry) statisticsEntry).getKey() + " " + ((Map.Entry) (statisticsEntry)).getValue();
                        bookmarksStatistics.add(bookmarkStatistics);
                    }
                    // A limit of -1 means no truncation, so every page entry appears as its own
                    // "key value" line.
                    String collectionNotEmptyBookmarks = CollectionsKt.joinToString(
                            bookmarksStatistics, "\n",
                            "",
                            "",
                            -1,
                            "...",
                            null
                    );
                    int size = 1;
                    ownerBookmarkDataSource.logger.d(
                            (ownerBookmarkDataSource).tag,
                            "complementaryRequest(" + bookmarkList + ", firstPageData: " + collectionNotEmptyBookmarks + ")",
                            null
                    );
                    // Only the missing products are requested. This branch neither publishes nor
                    // resets mutableChanges, and BookmarksMergeCallback receives the missing set
                    // and this page's map.
                    ownerBookmarkDataSource.fetchBookmarksForProducts(
                            CollectionsKt.toList(requestSet),
                            new BookmarksMergeCallback(ownerBookmarkDataSource, requestSet, map, size)
                    );

                    break;
                }
                // When the first page fails, nothing is stored and the converted exception is
                // posted.
                ownerBookmarkDataSource = owner;
                LiveDataKt.setValueOnMainThread((
                        ownerBookmarkDataSource.mutableChanges),
                        ownerBookmarkDataSource.toDataSourceException(ResultValues.exceptionOf(
                                (ResultValues.rawValue(result)))
                        )
                );
                break;
            default:
                // Other modes merge a Bookmarks response straight into the map with one put per
                // DTO, so a repeated product id leaves the last DTO's bookmark.
                Object value = ResultValues.rawValue(result);

                if (!(value instanceof Result.Failure)) {
                    Bookmarks bookmarks = (Bookmarks) (value instanceof Result.Failure ? null : value);
                    BookmarkDataSource owner = this.owner;
                    if (bookmarks != null) {
                        List items = bookmarks.getItems();
                        if (items != null) {
                            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                                Bookmarks.BookmarkDto dto = (Bookmarks.BookmarkDto) iterator.next();
                                owner.bookmarksByProductId.put(dto.getProductId(), BookmarkDataSource.toBookmark(dto));
                            }
                        }
                    }
                    // Publishes even when the response or its item list is null, which leaves the
                    // map unchanged. Unlike modes 0 and 1, this success path does not reset
                    // mutableChanges to null.
                    owner.publishBookmarks();
                } else {
                    BookmarkDataSource owner = this.owner;
                    LiveDataKt.setValueOnMainThread((
                            owner.mutableChanges),
                            owner.toDataSourceException(
                                    ResultValues.exceptionOf((ResultValues.rawValue(result)))
                            )
                    );
                }
                break;
        }
        return Unit.INSTANCE;
    }

}
