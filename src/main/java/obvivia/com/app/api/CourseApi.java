/*
 * Fetches a category's child list and, for a course, its chapter list plus all videos of every
 * chapter, reporting results through callbacks. loadChildren forwards a single child-category
 * request straight to its callback. loadCourse requests the chapters, then loadChapterAt walks
 * them one at a time while loadPage pages through one chapter's videos, and PageDone hands control
 * back from a finished chapter to the next. The chapter list and the id-to-videos map are shared
 * along the whole chain and handed to onLoaded only after the last chapter completes.
 */
package obvivia.com.app.api;

import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.api.ben.GetCategoryListReqData;
import obvivia.com.app.api.ben.GetCategryReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseApi {
    /**
     * Receives either the child list or the error message produced by loadChildren.
     */
    public interface ChildrenCallback {
        void onLoaded(List<CategoryLeve> children);

        void onError(String message);
    }

    /**
     * Makes one request for the direct children of parentId and passes the list on exactly as
     * received, so it may be null or empty; with a null callback the result is dropped.
     */
    public static void loadChildren(long parentId, ChildrenCallback callback) {
        Api.getDefault(1).GetcategoryLevel2(new BaseRequest<>(new GetCategryReqData(parentId)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<CategoryLeve>>(null) {
                    @Override
                    protected void Next(List<CategoryLeve> data) {
                        if (callback != null) {
                            callback.onLoaded(data);
                        }
                    }

                    @Override
                    protected void Error(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                }.rxSubscriber);
    }

    /**
     * The map given to onLoaded is keyed by chapter id and holds the videos gathered for that
     * chapter.
     */
    public interface CourseCallback {
        void onLoaded(List<CategoryLeve> chapters, Map<Long, List<VideoItem>> videosPerChapter);

        void onError(String message);
    }

    /**
     * Loads in two stages: chapter list first, then each chapter's videos in list order; onError
     * can only come from a failed chapter-list request, never from a video page.
     */
    public static void loadCourse(long categoryId, String categoryTitle, CourseCallback callback) {
        Api.getDefault(1).GetcategoryLevel2(new BaseRequest<>(new GetCategryReqData(categoryId)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<CategoryLeve>>(null) {
                    @Override
                    protected void Next(List<CategoryLeve> data) {
                        // Copies into a fresh mutable list because data may be null and a
                        // placeholder chapter may have to be appended.
                        List<CategoryLeve> chapters = new ArrayList<>();
                        if (data != null) {
                            chapters.addAll(data);
                        }
                        // A category without sub-chapters is treated as one chapter carrying its
                        // own id, so its videos still load; e.g. id 42 with a null title becomes
                        // one chapter with id 42 and the fixed fallback title.
                        if (chapters.isEmpty()) {
                            CategoryLeve leaf = new CategoryLeve();
                            leaf.setId(categoryId);
                            leaf.setTitle(categoryTitle == null ? "全部课时" : categoryTitle);
                            chapters.add(leaf);
                        }
                        Map<Long, List<VideoItem>> videos = new HashMap<>();
                        // Starts the sequential chain at the first chapter with an empty shared
                        // map.
                        loadChapterAt(chapters, videos, 0, callback);
                    }

                    @Override
                    protected void Error(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                }.rxSubscriber);
    }

    /**
     * 串行加载每一章的视频列表：完成一章后才加载下一章。
     */
    private static void loadChapterAt(final List<CategoryLeve> chapters,
            final Map<Long, List<VideoItem>> videos,
            final int index,
            final CourseCallback callback) {
        // Ends the recursion once every chapter is done; with one chapter, index 1 reaches this
        // branch after that chapter's pages finish.
        if (index >= chapters.size()) {
            if (callback != null) {
                callback.onLoaded(chapters, videos);
            }
            return;
        }
        // Two chapters sharing an id would use one map entry, the later chapter's list replacing
        // the earlier one.
        final long categoryId = chapters.get(index).getId();
        final List<VideoItem> videosInChapter = new ArrayList<>();
        loadPage(categoryId, 0L, videosInChapter, new PageDone() {
            @Override
            public void done() {
                // The map entry is written only after all pages of this chapter are finished, and
                // the next chapter starts only from here, so requests never overlap.
                videos.put(categoryId, videosInChapter);
                loadChapterAt(chapters, videos, index + 1, callback);
            }
        });
    }

    /**
     * 游标分页拉取单章所有视频：每页 20 条，用最后一条的 sort 作下一页游标，
     * 直到不足一页为止。
     */
    private static void loadPage(final long categoryId,
            final long afterSort,
            final List<VideoItem> acc,
            final PageDone done) {
        // The first page of a chapter is requested with cursor 0; later pages pass the sort value
        // of the previous page's last item.
        Api.getDefault(1).GetcategoryLevel2VideoList(new BaseRequest<>(new GetCategoryListReqData(afterSort, categoryId)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<VideoItem>>(null) {
                    @Override
                    protected void Next(List<VideoItem> data) {
                        // An empty or null page ends the chapter with what has been gathered so
                        // far.
                        if (data == null || data.isEmpty()) {
                            if (done != null) {
                                done.done();
                            }
                            return;
                        }
                        acc.addAll(data);
                        // A full page means more items may follow, so the last item's sort becomes
                        // the next cursor; e.g. a full page ending at sort 187 requests the next
                        // page after 187, while a shorter page ends the chapter.
                        if (data.size() >= AppConstant.PAGE_SZIE) {
                            long lastSort = data.get(data.size() - 1).getSort();
                            loadPage(categoryId, lastSort, acc, done);
                        } else {
                            if (done != null) {
                                done.done();
                            }
                        }
                    }

                    // A failed page also ends the chapter with the videos collected so far, and
                    // the course keeps loading with the next chapter.
                    @Override
                    protected void Error(String msg) {
                        if (done != null) {
                            done.done();
                        }
                    }
                }.rxSubscriber);
    }

    /**
     * Signals that every page of one chapter has been handled, success or failure.
     */
    private interface PageDone {
        void done();
    }
}
