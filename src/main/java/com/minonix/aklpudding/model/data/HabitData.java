package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * A custom habit text ("custom/list"), also kept in the "habit_db" table. Habits marked as
 * collected sort first, then the newest (highest id) first.
 */
public class HabitData implements Serializable, Comparable<HabitData> {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String content;

    /**
     * Collected locally by the user; not sent by the server.
     */
    private boolean collection;

    @Override
    public int compareTo(HabitData another) {
        // Collected habits always come before uncollected ones, whatever their ids.
        if (collection != another.collection) {
            return collection ? -1 : 1;
        }
        // A missing id counts as 0, so an unsaved habit sorts after every saved habit with a
        // positive id.
        long thisId = id == null ? 0 : id;
        long otherId = another.id == null ? 0 : another.id;
        // Descending by id, compared without subtraction so large ids cannot overflow. For ids 7
        // and 3 this gives -1 for 7, so 7 comes first.
        return thisId < otherId ? 1 : (thisId == otherId ? 0 : -1);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
