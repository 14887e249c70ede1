/*
 * Shows course chapters as an expandable list, where each expanded chapter is followed by its
 * lessons and a tapped lesson is passed to the listener. setData stores the chapters and a map
 * from chapter id to lessons. rebuild then flattens them into rows: one header per chapter, plus
 * one row per lesson of each expanded chapter. RecyclerView sees only that row list, through the
 * count, the view type and binding. Expansion state lives in expandedMap, keyed by chapter id, and
 * survives later setData calls. expandChapter and a header tap change it, each followed by rebuild
 * and a full redraw.
 */
package obvivia.com.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CHAPTER = 0;
    private static final int TYPE_LESSON = 1;

    public interface OnLessonClickListener {
        void onLessonClick(VideoItem lesson);
    }

    /**
     * One display row, whose type decides which fields matter: headers use chapterId,
     * chapterTitle, lessonCount and expanded, while lessons use video and the 1-based lessonIndex.
     */
    private static class Row {
        int type;
        long chapterId;
        String chapterTitle;
        int lessonCount;
        boolean expanded;
        VideoItem video;
        int lessonIndex;
    }

    private final Context context;
    private final OnLessonClickListener listener;
    private final List<CategoryLeve> chapters = new ArrayList<>();
    private final Map<Long, List<VideoItem>> videos = new HashMap<>();
    private final List<Row> rows = new ArrayList<>();
    /**
     * Expansion flag per chapter id; a missing id counts as collapsed.
     */
    private final Map<Long, Boolean> expandedMap = new HashMap<>();

    public CourseChapterAdapter(Context context, OnLessonClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<CategoryLeve> chapterList, Map<Long, List<VideoItem>> videoMap) {
        chapters.clear();
        if (chapterList != null) {
            chapters.addAll(chapterList);
        }
        videos.clear();
        if (videoMap != null) {
            videos.putAll(videoMap);
        }
        // The first chapter is opened only while the map is empty. A chapter collapsed by a tap
        // leaves a false entry, so once the user has toggled anything, later setData calls keep
        // their choices.
        if (expandedMap.isEmpty() && !chapters.isEmpty()) {
            expandedMap.put(chapters.get(0).getId(), true);
        }
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * Opens the given chapter and closes every other one, unlike a header tap, which toggles only
     * its own chapter.
     */
    public void expandChapter(long chapterId) {
        expandedMap.clear();
        expandedMap.put(chapterId, true);
        rebuild();
        notifyDataSetChanged();
    }

    private void rebuild() {
        rows.clear();
        for (int i = 0; i < chapters.size(); i++) {
            CategoryLeve chapter = chapters.get(i);
            // A chapter with no entry in the lesson map gets a count of 0 and no lesson rows, even
            // when expanded.
            List<VideoItem> lessons = videos.get(chapter.getId());
            int count = lessons == null ? 0 : lessons.size();

            Row head = new Row();
            head.type = TYPE_CHAPTER;
            head.chapterId = chapter.getId();
            head.chapterTitle = chapter.getTitle();
            head.lessonCount = count;
            // The null check must come first, because unboxing a missing entry would throw.
            head.expanded = expandedMap.get(chapter.getId()) != null && expandedMap.get(chapter.getId());
            rows.add(head);

            if (head.expanded && lessons != null) {
                for (int j = 0; j < lessons.size(); j++) {
                    Row lesson = new Row();
                    lesson.type = TYPE_LESSON;
                    lesson.video = lessons.get(j);
                    // Numbering restarts in each chapter, so a chapter with three lessons gives
                    // rows 1, 2 and 3.
                    lesson.lessonIndex = j + 1;
                    rows.add(lesson);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, so onCreateViewHolder picks the chapter or lesson
        // layout from it.
        return rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHAPTER) {
            return new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false));
        }
        return new LessonHolder(LayoutInflater.from(context).inflate(R.layout.item_course_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        if (holder instanceof ChapterHolder) {
            ChapterHolder h = (ChapterHolder) holder;
            h.title.setText(row.chapterTitle == null ? "" : row.chapterTitle);
            h.count.setText("共" + row.lessonCount + "课");
            // The arrow turns 90 degrees for an expanded chapter and stays at 0 when collapsed.
            h.arrow.setRotation(row.expanded ? 90f : 0f);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only this chapter, using the id captured at bind time; a chapter not
                    // yet in the map is treated as collapsed and opens.
                    Boolean expanded = expandedMap.get(row.chapterId);
                    expandedMap.put(row.chapterId, !(expanded != null && expanded));
                    rebuild();
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof LessonHolder) {
            LessonHolder h = (LessonHolder) holder;
            VideoItem item = row.video;
            // Zero-padded to two digits, so lesson 3 shows 03 and lesson 12 shows 12.
            h.index.setText(String.format("%02d", row.lessonIndex));
            h.title.setText(item.getVideoName() == null ? "" : item.getVideoName());
            // Free-access lessons get a bold tag in its own colour, whether video or PDF.
            // Otherwise a PDF gets a document tag, and a video gets a tag that has text only when
            // payType is 0. PDFs never show a time.
            if (item.getCategoryFreeAccess() == 1) {
                h.tag.setTextColor(0xFFE53935);
                h.tag.setText("限时免费");
                h.tag.setTypeface(Typeface.DEFAULT_BOLD);
                if (isPdf(item.getUrl())) {
                    h.time.setText("");
                } else {
                    h.time.setText(formatTime(item.getVideoTime()));
                }
            } else {
                if (isPdf(item.getUrl())) {
                    h.tag.setTypeface(Typeface.DEFAULT);
                    h.tag.setTextColor(0xFF2F7FD8);
                    h.tag.setText("文档");
                    h.time.setText("");
                } else {
                    h.tag.setTypeface(Typeface.DEFAULT);
                    h.tag.setTextColor(0xFFE08B25);
                    if (item.getPayType() == 0) {
                        h.tag.setText("免费");
                    } else {
                        h.tag.setText("");
                    }
                    h.time.setText(formatTime(item.getVideoTime()));
                }
            }
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLessonClick(item);
                    }
                }
            });
        }
    }

    /**
     * Lower-cases the URL and drops any query before testing the extension, so A.PDF?t=1 counts as
     * a PDF; a '?' at index 0 is not stripped.
     */
    public static boolean isPdf(String url) {
        if (url == null) return false;
        String clean = url.toLowerCase();
        int index = clean.indexOf('?');
        if (index > 0) {
            clean = clean.substring(0, index);
        }
        return clean.endsWith(".pdf");
    }

    /**
     * Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05, while null, zero
     * or a negative value gives empty text.
     */
    private String formatTime(Integer seconds) {
        if (seconds == null || seconds <= 0) {
            return "";
        }
        int m = seconds / 60;
        int s = seconds % 60;
        return String.format("%02d:%02d", m, s);
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        ImageView arrow;

        ChapterHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.chapter_title);
            count = itemView.findViewById(R.id.chapter_count);
            arrow = itemView.findViewById(R.id.chapter_arrow);
        }
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        TextView index;
        TextView title;
        TextView tag;
        TextView time;

        LessonHolder(@NonNull View itemView) {
            super(itemView);
            index = itemView.findViewById(R.id.lesson_index);
            title = itemView.findViewById(R.id.lesson_title);
            tag = itemView.findViewById(R.id.lesson_tag);
            time = itemView.findViewById(R.id.lesson_time);
        }
    }
}
