/*
 * Walks a Queue from its tail toward its head through prev links and returns each element's obj.
 * The start is fixed at construction, and nextElement locks the queue for each step.
 */
package com.zebra.rfid.api3;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class FIFOQueueEnumerator implements Enumeration {
    Queue queue;
    QueueElement cursor;

    FIFOQueueEnumerator(Queue aQueue) {
        queue = aQueue;
        cursor = aQueue.tail;
    }

    public boolean hasMoreElements() {
        return cursor != null;
    }

    public Object nextElement() {
        synchronized(queue) {
            if(cursor != null) {
                QueueElement tmpElement = cursor;
                cursor = cursor.prev;
                return tmpElement.obj;
            }
        }
        throw new NoSuchElementException("FIFOQueueEnumerator");
    }
}
