/*
 * Holds the pool as a list of monsters, each with id, name, mv and the count still left. Every
 * class here is Serializable, so a list of them can travel in a Bundle, as the summon results do
 * under the key list.
 */
package com.garlelio.fl.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * The monsters stored in the pool, with how many of each are left.
 */
public class MonsterData implements Serializable {

    private List<Monster> list;

    public List<Monster> getList() {
        return list;
    }

    public void setList(List<Monster> list) {
        this.list = list;
    }

    public static class Monster implements Serializable {
        private int id;
        private String name;
        /**
         * When a count reaches 0 the monster stays stored but leaves the shown list, as the pool
         * tests expect.
         */
        private int count;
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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getMv() {
            return mv;
        }

        public void setMv(int mv) {
            this.mv = mv;
        }
    }
}
