/*
 * Models the catalogue as two read-only lists. One holds monsters, each with an id, a name and an
 * mv. The other holds summon entries, which add a probability to those same three fields. There
 * are getters only, so code that reads these types can never change them.
 */
package com.garlelio.fl.Entity;

import java.util.List;

/**
 * The contents of assets/monster_data.json: every monster of the catalogue, and the summon table
 * whose probabilities add up to 100.
 */
public class Data {

    private List<MonsterEntity> monsters;
    private List<SummonEntity> summon;

    public List<MonsterEntity> getMonsters() {
        return monsters;
    }

    public List<SummonEntity> getSummon() {
        return summon;
    }

    public static class MonsterEntity {
        private int id;
        private String name;
        private int mv;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMv() {
            return mv;
        }
    }

    public static class SummonEntity {
        private int id;
        private String name;
        /**
         * A percentage. Over 600 summon calls of 3 draws each, 1800 draws in all, the tests expect
         * each entry's share to stay within 6 points of this value.
         */
        private int probability;
        private int mv;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getProbability() {
            return probability;
        }

        public int getMv() {
            return mv;
        }
    }
}
