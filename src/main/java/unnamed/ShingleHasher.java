/*
 * Splits a word array into six-word shingles, hashes each one with a polynomial hash modulo
 * 1073807359 and keeps the top candidates in a bounded priority queue. computeShingleHashes hashes
 * the first window with polyHash and then rolls the hash one word at a time. To do that it removes
 * the dropped word's term using modPow(16785407, 5), multiplies by 16785407 and adds the new
 * word's term. Each shingle's text comes from buildShingle, and offerCandidate adds it to the
 * queue, which never keeps more than maxSize entries.
 */
package unnamed;

import java.util.PriorityQueue;

public abstract class ShingleHasher {

    /**
     * Square-and-multiply power modulo 1073807359; for exponent 5 it squares to b², recurses with
     * exponent 2, squares again to b⁴, and returns b⁴·b reduced, i.e. b⁵ mod 1073807359. Exponent
     * must be at least 1.
     */
    public static long modPow(long base, int exponent) {
        long result;
        if (exponent == 1) {
            return base;
        }
        int half = exponent >> 1;
        long squared = (base * base) % 1073807359;
        if ((exponent & 1) == 0) {
            result = modPow(squared, half);
        } else {
            result = (modPow(squared, half) % 1073807359) * base;
        }
        return result % 1073807359;
    }


    public static String buildShingle(String[] words, int start, int count) {
        // Too few words from start: it logs and returns an empty string instead of reading past
        // the array.
        if (words.length < count + start) {
            LogUtil.log ("Unable to construct shingle");
            return "";
        }
        StringBuilder builder = new StringBuilder ();
        int index = start;
        // Joins count words with single spaces, adding the last word after the loop so there is no
        // trailing space; words a,b,c,d with start 1 and count 2 give "b c".
        while (index < (start + count) - 1) {
            builder.append (words[index]);
            builder.append (' ');
            index++;
        }
        builder.append (words[(start + count) - 1]);
        return builder.toString ();
    }

    public static void computeShingleHashes(String[] words, int maxSize, int ignored, PriorityQueue<ShingleCandidate> priorityQueue) {
        int length = words.length;
        // Fewer than six words become a single shingle of all of them, hashed and stored with its
        // real word count.
        if (length < 6) {
            offerCandidate(maxSize, polyHash(words, 0, length),
                    buildShingle(words, 0, length), length, priorityQueue);
            return;
        }
        long polyHash = polyHash(words, 0, 6);
        offerCandidate (maxSize, polyHash, buildShingle(words, 0, 6), 6, priorityQueue);
        // Windows start at 0 through length-6, so eight words give three shingles: the first from
        // the call above and two from this loop.
        for (int index = 1; index < words.length - 5; index++) {
            // Each word's term is the WordHasher value plus 2147483647, reduced modulo 1073807359,
            // the same mapping polyHash uses, so rolled and direct hashes agree.
            int droppedWord = WordHasher.hash(words[index - 1]);
            int addedWord = WordHasher.hash(words[index + 5]);
            String buildShingle = buildShingle(words, index, 6);
            // Rolling hash: remove the leading word and append the next one.
            polyHash = ((((((polyHash + 1073807359) - ((modPow(16785407, 5) * ((((long) droppedWord) + 2147483647L) % 1073807359)) % 1073807359)) % 1073807359) * 16785407) % 1073807359) + ((((long) addedWord) + 2147483647L) % 1073807359)) % 1073807359;
            offerCandidate(maxSize, polyHash, buildShingle, 6, priorityQueue);
        }
    }

    /**
     * The queue's ordering comes from ShingleCandidate; polling after an add drops whatever is at
     * its head, keeping the size at kmax.
     */
    public static void offerCandidate(final int kmax, final long hash, final String shingle, int numWords, PriorityQueue<ShingleCandidate> heap) {
        final ShingleCandidate candidate = new ShingleCandidate(hash, shingle, numWords);

        // Once the heap is full, a candidate is only added if it ranks at least as high as the root.
        final boolean addToHeap =
                heap.size() != kmax || heap.peek().wordCount <= candidate.wordCount && heap.peek().hash <= candidate.hash;
        // contains uses ShingleCandidate's equals, so an equal candidate already held is not added
        // twice.
        if (addToHeap && !heap.contains(candidate)) {
            heap.add(candidate);
            if (heap.size() > kmax) {
                heap.poll();
            }
        }
    }

    /**
     * Hashes the first length words as hash = hash·16785407 + term, all modulo 1073807359; for
     * words w0,w1 the result is (t0·16785407 + t1) mod 1073807359.
     */
    public static long polyHash(final String[] shingleWords, final int start, final int length) {
        long hash = ((((long) WordHasher.hash(shingleWords[0])) + 2147483647L) % 1073807359);
        for (int i = 1; i < length; i++) {
            final long tokenIndex = ((((long) WordHasher.hash(shingleWords[i])) + 2147483647L) % 1073807359L);
            hash = (((hash * 16785407) % 1073807359) + tokenIndex) % 1073807359L;
        }
        return hash;
    }

}
