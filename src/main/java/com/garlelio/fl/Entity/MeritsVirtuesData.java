/*
 * Holds the merit ledger as one list of entries, each naming a monster by id and name with its
 * release count num and its mv. Every field has a setter, so callers build entries and replace the
 * whole list.
 */
package com.garlelio.fl.Entity;

import java.util.List;

/**
 * The merit ledger: how many times each monster has been released, and its merit.
 */
public class MeritsVirtuesData {

    private List<MeritsVirtuesEntity> list;

    public List<MeritsVirtuesEntity> getList() {
        return list;
    }

    public void setList(List<MeritsVirtuesEntity> list) {
        this.list = list;
    }

    public static class MeritsVirtuesEntity {
        private int id;
        private String name;
        private int num;
        /**
         * The tests put entries {mv 3, num 2} and {mv 5, num 1} in the ledger and, with one
         * wooden-fish call, expect a title total of 12. They expect an mv of -1 to turn the title
         * into the unlimited text.
         */
        private int mv;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getMv() {
            return mv;
        }

        public void setMv(int mv) {
            this.mv = mv;
        }
    }
}
