/*
 * Keeps a process-wide tally of counts per module name in one shared map, reached through a lazily
 * created singleton. Every map access is synchronized on the instance, so the methods can be
 * called from several threads, and each setCount replaces the module's previous value rather than
 * adding to it.
 */
package com.velvara.property.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用户行为数量统计
 */
public class ActionCounter {
    private static ActionCounter instance;
    private Map<String, Integer> counts = new HashMap<String, Integer>();

    //单例模式实现
    public static ActionCounter getInstance() {
        synchronized (ActionCounter.class) {
            if (instance == null) {
                instance = new ActionCounter();
            }
            return instance;
        }
    }

    /**
     * 设置行为数量
     *
     * @param module 模块名.
     * @param count  数量.
     */
    public synchronized void setCount(String module, int count) {
        counts.put(module, count);
    }

    /**
     * 获取所有行为统计总和
     *
     * @return 总和
     */
    public synchronized int getTotalCount() {
        Iterator<String> iterator = counts.keySet().iterator();
        int count = 0;
        while (iterator.hasNext()) {
            // Values unbox safely because setCount only stores primitive ints; for example counts
            // {a=2, b=5} give a total of 7.
            int c = counts.get(iterator.next());
            count += c;
        }
        return count;
    }

    /**
     * 获取某行为数量
     *
     * @param module 模块名
     * @return 数量
     */
    public synchronized int getCount(String module) {
        if (counts.containsKey(module)) {
            return counts.get(module);
        }
        return 0;
    }

    /**
     * 清除所有记录
     */
    public synchronized void clear() {
        counts.clear();
    }
}
