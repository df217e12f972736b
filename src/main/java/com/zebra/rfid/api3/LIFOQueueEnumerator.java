/*
 * Walks a Queue from its head toward its tail through next links and returns each element's obj.
 * nextElement locks the queue for each step and throws NoSuchElementException once the cursor is
 * null.
 */
package com.zebra.rfid.api3;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class LIFOQueueEnumerator implements Enumeration {
    Queue queue;
    QueueElement cursor;

    LIFOQueueEnumerator(Queue aQueue) {
        queue = aQueue;
        cursor = aQueue.head;
    }

    public boolean hasMoreElements() {
        return cursor != null;
    }

    public Object nextElement() {
        synchronized(queue) {
            if(cursor != null) {
                QueueElement tmpElement = cursor;
                cursor = cursor.next;
                return tmpElement.obj;
            }
        }
        throw new NoSuchElementException("LIFOQueueEnumerator");
    }
}
