/*
 * Persists the app's progress in one private SharedPreferences file as JSON strings and counters:
 * owned monsters with counts, merit entries with counts, a tap counter, a per-device id and the
 * day of the last daily grant. Lists are read with Gson into fresh objects, changed in memory and
 * written back whole, so every change is a read-modify-write of the full list. summon and
 * grantMonster add to the monster list, and addMeritsVirtues adds to the merit list using the
 * static data that ResUtils supplies. Callers reach these methods through getInstance and pass a
 * Context so the preferences can be opened.
 */
package com.garlelio.fl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garlelio.fl.Entity.Data;
import com.garlelio.fl.Entity.MeritsVirtuesData;
import com.garlelio.fl.Entity.MonsterData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class StorageUtils {

    /**
     * Declared volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile StorageUtils instance;

    /**
     * Name of the one preferences file every method opens; each key below holds one value inside
     * it.
     */
    private final static String SP_NAME = "fl";
    private static final String MERITS_VIRTUES = "merits_virtues";
    private static final String MONSTER = "monster";
    private static final String WOODEN_FISH_MV = "wooden_fish_mv";
    private static final String GRANT_MONSTER_TIME = "grant_monster_time";

    private StorageUtils() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static StorageUtils getInstance() {
        if (instance == null) {
            synchronized (StorageUtils.class) {
                if (instance == null) {
                    instance = new StorageUtils();
                }
            }
        }
        return instance;
    }

    // 召唤
    public List<MonsterData.Monster> summon(Context context) {
        // Makes three independent draws. Each draw takes p from 0 to 99 and walks the summon
        // table, adding up probabilities into ranges [start, end); the entry whose range holds p
        // is hit. For example, with probabilities 50, 30, 20 and p = 65, the range [0,50) misses
        // and [50,80) hits. If the probabilities add up to less than 100, a draw can hit nothing,
        // so the result may hold fewer than three monsters.
        List<MonsterData.Monster> list = new ArrayList<>();
        Data data = ResUtils.getData(context);
        List<Data.SummonEntity> summonList = data.getSummon();
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            int p = random.nextInt(100);
            int start = 0;
            // The loop does not stop at a hit. The ranges do not overlap, so as long as no
            // probability is negative, no later entry can also hit for the same p.
            for (Data.SummonEntity summonEntity : summonList) {
                int end = start + summonEntity.getProbability();
                if (start <= p && p < end) {
                    // 命中了怪物
                    int id = summonEntity.getId();
                    // The stored list is read again on every hit, so a monster drawn twice in one
                    // call is added once and then counted up.
                    List<MonsterData.Monster> monsterList = getMonsterList(context);
                    int index = findIndex(monsterList, id);
                    // The returned object always has count 1, one per draw; the stored entry keeps
                    // the running total.
                    MonsterData.Monster monster = new MonsterData.Monster();
                    monster.setId(id);
                    monster.setName(summonEntity.getName());
                    monster.setCount(1);
                    monster.setMv(summonEntity.getMv());
                    list.add(monster);
                    // 添加
                    if (index == -1) {
                        monsterList.add(monster);
                    } else {
                        monsterList.get(index).setCount(monsterList.get(index).getCount() + 1);
                    }
                    // apply changes the in-memory preferences at once and writes to disk in the
                    // background, so the next read in this loop already sees this hit.
                    setMonsterList(context, monsterList);
                }
                start = end;
            }
        }
        return list;
    }

    // 添加一下
    public void addMeritsVirtues(Context context, int id) {
        // Adds one to the stored entry for id. If there is no entry, it creates one with num 1,
        // taking mv and name from the static monster table.
        List<MeritsVirtuesData.MeritsVirtuesEntity> list = getMeritsVirtues(context);
        int index = findMeritsVirtuesIndex(list, id);
        if (index == -1) {
            MeritsVirtuesData.MeritsVirtuesEntity entity = new MeritsVirtuesData.MeritsVirtuesEntity();
            Data data = ResUtils.getData(context);
            Data.MonsterEntity monster = null;
            List<Data.MonsterEntity> monsters = data.getMonsters();
            for (Data.MonsterEntity m : monsters) {
                if (m.getId() == id) {
                    monster = m;
                    break;
                }
            }
            // An id that is not in the static table is ignored and nothing is written.
            if (monster == null) return;
            entity.setId(id);
            entity.setMv(monster.getMv());
            entity.setNum(1);
            entity.setName(monster.getName());
            list.add(entity);
        } else {
            list.get(index).setNum(list.get(index).getNum() + 1);
        }
        setMeritsVirtues(context, list);
    }

    public List<MeritsVirtuesData.MeritsVirtuesEntity> getMeritsVirtues(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String meritsVirtuesStr = sp.getString(MERITS_VIRTUES, "");
        // When nothing is stored yet, a new empty list is returned, so callers can add to it
        // directly.
        if (TextUtils.isEmpty(meritsVirtuesStr)) {
            return new ArrayList<>();
        }
        // The stored JSON is an object wrapping the list, the same shape setMeritsVirtues writes.
        return new Gson().fromJson(meritsVirtuesStr, MeritsVirtuesData.class).getList();
    }

    public void setMeritsVirtues(Context context, List<MeritsVirtuesData.MeritsVirtuesEntity> list) {
        Gson gson = new Gson();
        MeritsVirtuesData md = new MeritsVirtuesData();
        md.setList(list);
        // The whole list is serialized each time and replaces the old value.
        String str = gson.toJson(md);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(MERITS_VIRTUES, str);
        edit.apply();
    }

    public List<MonsterData.Monster> getMonsterList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String monsterStr = sp.getString(MONSTER, "");
        // When nothing is stored yet, a new empty list is returned, which summon and grantMonster
        // then fill.
        if (TextUtils.isEmpty(monsterStr)) {
            return new ArrayList<>();
        }
        // The stored JSON uses the MonsterData wrapper that setMonsterList writes.
        return new Gson().fromJson(monsterStr, MonsterData.class).getList();
    }

    public void setMonsterList(Context context, List<MonsterData.Monster> list) {
        Gson gson = new Gson();
        MonsterData md = new MonsterData();
        md.setList(list);
        String str = gson.toJson(md);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(MONSTER, str);
        edit.apply();
    }

    // 每天第一次进入时发放怪兽
    public void grantMonster(Context context) {
        // Once per day, adds 100 to each of the monsters with ids 1, 2 and 3. Any that are missing
        // are created with a fixed name and an mv equal to their id.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // 0 means no grant has been recorded. DAY_OF_YEAR starts at 1, so a stored day is never 0.
        long lastDay = sp.getLong(GRANT_MONSTER_TIME, 0);
        long today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Only the day of the year is stored and compared, not the year.
        if (lastDay != 0 && today == lastDay) {
            return;
        }
        // The day is saved before the monsters are granted.
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(GRANT_MONSTER_TIME, today);
        edit.apply();
        List<MonsterData.Monster> monsterList = getMonsterList(context);
        // The three blocks differ only in id, name and mv; each either creates the entry with
        // count 100 or adds 100 to it.
        int fishIndex = findIndex(monsterList, 1);
        if (fishIndex == -1) {
            MonsterData.Monster monster = new MonsterData.Monster();
            monster.setId(1);
            monster.setName("鲤鱼");
            monster.setCount(100);
            monster.setMv(1);
            monsterList.add(monster);
        } else {
            monsterList.get(fishIndex).setCount(monsterList.get(fishIndex).getCount() + 100);
        }
        int frogIndex = findIndex(monsterList, 2);
        if (frogIndex == -1) {
            MonsterData.Monster monster = new MonsterData.Monster();
            monster.setId(2);
            monster.setName("青蛙");
            monster.setCount(100);
            monster.setMv(2);
            monsterList.add(monster);
        } else {
            monsterList.get(frogIndex).setCount(monsterList.get(frogIndex).getCount() + 100);
        }
        int turtleIndex = findIndex(monsterList, 3);
        if (turtleIndex == -1) {
            MonsterData.Monster monster = new MonsterData.Monster();
            monster.setId(3);
            monster.setName("乌龟");
            monster.setCount(100);
            monster.setMv(3);
            monsterList.add(monster);
        } else {
            monsterList.get(turtleIndex).setCount(monsterList.get(turtleIndex).getCount() + 100);
        }
        setMonsterList(context, monsterList);
    }

    /**
     * Linear search that returns the position of the first monster with this id, or -1. Callers
     * use -1 to choose between adding an entry and counting one up.
     */
    private int findIndex(List<MonsterData.Monster> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over merit entries, returning the first match or -1.
     */
    private int findMeritsVirtuesIndex(List<MeritsVirtuesData.MeritsVirtuesEntity> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // On the first call, the current time in milliseconds becomes the id and is stored; later
        // calls return that stored value.
        String uid = sp.getString("uid", null);
        if (TextUtils.isEmpty(uid)) {
            uid = String.valueOf(System.currentTimeMillis());
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("uid", uid);
            edit.apply();
        }
        return uid;
    }

    /**
     * Synchronized on the single instance, so two concurrent calls cannot both read the same count
     * and lose an increment. apply updates memory at once, so the next call reads the new value.
     */
    public synchronized void addWoodenFishMv(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long woodenMv = sp.getLong(WOODEN_FISH_MV, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(WOODEN_FISH_MV, woodenMv + 1);
        edit.apply();
    }

    public Long getWoodenFishMv(Context context) {
        // Returns a boxed Long, which is 0 until the first tap is stored.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(WOODEN_FISH_MV, 0);
    }

}
