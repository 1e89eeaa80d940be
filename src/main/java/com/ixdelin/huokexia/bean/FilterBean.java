/*
 * Describes one filter group as parsed: how it is displayed, its heading and its options. Each
 * ContentBean is one option with a key, a label and a value. Only the value can change after
 * parsing, and that is how a selection is recorded.
 */
package com.ixdelin.huokexia.bean;

import java.util.List;

/**
 * One filter group. displayType is MULTIPLE_SELECT, SINGLE_SELECT or SCOPE_WRITE (a money range:
 * content 0 is the low end, content 1 the high end).
 */
public class FilterBean {
    private String displayType;
    private String classificationName;
    private List<ContentBean> content;

    public String getDisplayType() {
        return displayType;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String filterContentKey;
        private String filterContentName;
        private String filterContentValue;

        public String getFilterContentKey() {
            return filterContentKey;
        }

        public String getFilterContentName() {
            return filterContentName;
        }

        public String getFilterContentValue() {
            return filterContentValue;
        }

        /**
         * The grid adapter treats only "1" as selected, so any other value, null included, shows
         * the option unselected.
         */
        public void setFilterContentValue(String filterContentValue) {
            this.filterContentValue = filterContentValue;
        }
    }
}
