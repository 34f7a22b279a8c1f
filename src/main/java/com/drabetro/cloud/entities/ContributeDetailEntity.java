/*
 * Only a container for the nested ContributeContent type; it has no fields of its own.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投稿详情
 */
public class ContributeDetailEntity {

    /**
     * Serializable, read-only view of one contribution: its id, title, thumbnail address list and
     * body pieces, all exposed through getters only.
     */
    public static class ContributeContent implements Serializable {
        private String contribution_id;
        private String title;
        private List<String> thumb;
        private ArrayList<ContributeContentItem> content;

        public String getContribution_id() {
            return contribution_id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public ArrayList<ContributeContentItem> getContent() {
            return content;
        }
    }
}
