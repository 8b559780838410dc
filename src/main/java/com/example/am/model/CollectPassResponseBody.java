/*
 * A read-only response with a title, a message and a list of ListBean entries. Each entry has its
 * own type id, title, message and a status given as both code and text.
 */
package com.example.am.model;

import java.util.List;

public class CollectPassResponseBody {
    private String title;
    private String msg;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Being static, it can be instantiated without an outer CollectPassResponseBody.
     */
    public static class ListBean {
        private String typeId;
        private String title;
        private String msg;
        /**
         * status is a String here, unlike the int statuses in other models, so it is compared with
         * equals.
         */
        private String status;
        private String statusTxt;

        public String getTypeId() {
            return typeId;
        }

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusTxt() {
            return statusTxt;
        }
    }
}
