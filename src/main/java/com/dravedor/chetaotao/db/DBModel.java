/*
 * Names the columns of the message table as constants in a nested class with a private
 * constructor, so DBManager's queries and inserts share the same strings.
 */
package com.dravedor.chetaotao.db;

public class DBModel {

    public static final class Message {// 消息
        private Message() {
        }

        public static final String ID = "id";
        public static final String FROMNAME = "fromName";
        public static final String MESSAGEID = "messageId";
        public static final String MSG = "msg";
        public static final String TIME = "time";
        /**
         * No DBManager method reads or writes this column, TOUSERNAME or ID.
         */
        public static final String TIMESTR = "timeStr";
        public static final String TOID = "toId";
        public static final String FROMID = "fromId";

        public static final String TOUSERNAME = "toUserName";
    }


}
