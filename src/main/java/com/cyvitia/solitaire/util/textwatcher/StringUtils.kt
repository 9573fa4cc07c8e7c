package com.cyvitia.solitaire.util.textwatcher

import kotlin.math.max
import kotlin.math.min

object StringUtils {
    /**
     * Compares two Strings, and returns the portion where they differ. (More precisely, return
     * the remainder of the second String, starting from where it's different from the first.)
     *
     * For example, `difference("i am a machine", "i am a robot") -> "robot"`.
     *
     * <pre>
     * StringUtils.difference("", "") = ""
     * StringUtils.difference("", "abc") = "abc"
     * StringUtils.difference("abc", "") = ""
     * StringUtils.difference("abc", "abc") = ""
     * StringUtils.difference("abc", "ab") = ""
     * StringUtils.difference("ab", "abxyz") = "xyz"
     * StringUtils.difference("abcde", "abxyz") = "xyz"
     * StringUtils.difference("abcde", "xyz") = "xyz"
    </pre> *
     *
     * @param str1 the first String
     * @param str2 the second String
     * @return the portion of str2 where it differs from str1; returns the
     * empty String if they are equal
     * @see .indexOfDifference
     */
    fun difference(str1: String, str2: String): String {
        // For example, difference("12/3", "12/34") is "4": the strings first differ at index 4,
        // the length of the shorter one.
        val aIndexOfDifference = indexOfDifference(str1, str2)

        // NOT_FOUND means the strings are equal, so the result is empty; a str2 that is a prefix
        // of str1 also gives an empty tail.
        return if (aIndexOfDifference == NOT_FOUND) EMPTY else str2.substring(aIndexOfDifference)
    }

    /**
     * Compares all Strings in an array and returns the index at which the
     * Strings begin to differ.
     *
     * <pre>
     * StringUtils.indexOfDifference(new String[] {}) = -1
     * StringUtils.indexOfDifference(new String[] {"abc"}) = -1
     * StringUtils.indexOfDifference(new String[] {"", ""}) = -1
     * StringUtils.indexOfDifference(new String[] {"", "abc"}) = 0
     * StringUtils.indexOfDifference(new String[] {"abc", ""}) = 0
     * StringUtils.indexOfDifference(new String[] {"abc", "abc"}) = -1
     * StringUtils.indexOfDifference(new String[] {"abc", "a"}) = 1
     * StringUtils.indexOfDifference(new String[] {"ab", "abxyz"}) = 2
     * StringUtils.indexOfDifference(new String[] {"abcde", "abxyz"}) = 2
     * StringUtils.indexOfDifference(new String[] {"abcde", "xyz"}) = 0
     * StringUtils.indexOfDifference(new String[] {"xyz", "abcde"}) = 0
     * StringUtils.indexOfDifference(new String[] {"i am a machine", "i am a robot"}) = 7
    </pre> *
     *
     * @param sequences array of CharSequence objects
     * @return the index where the Strings begin to differ; -1 if they are all
     * equal
     */
    private fun indexOfDifference(vararg sequences: CharSequence): Int {
        // Fewer than two sequences leave nothing to compare.
        if (sequences.size <= 1) {
            return NOT_FOUND
        }

        var firstDifferenceIndex = NOT_FOUND

        var shortestStringLength = Int.MAX_VALUE

        var longestStringLength = 0

        var noOfSequences = true

        for (sequence in sequences) {
            noOfSequences = false

            shortestStringLength = min(sequence.length, shortestStringLength)

            longestStringLength = max(sequence.length, longestStringLength)
        }

        // No sequence was examined
        if (noOfSequences) {
            return NOT_FOUND
        }
        // All the entries have length 0
        if (longestStringLength == 0) {
            return NOT_FOUND
        }
        // Mismatch is expected at index 0 since the shortest String has a length of 0
        if (shortestStringLength == 0) {
            // Reached only when at least one sequence is non-empty, so an empty one differs at
            // index 0.
            return 0
        }

        // Only the shortest length is scanned, so indexing never runs past the end of any
        // sequence.
        for (stringIndex in 0 until shortestStringLength) {
            val baseChar = sequences[0][stringIndex]

            for (sequenceIndex in 1 until sequences.size) {
                if (sequences[sequenceIndex][stringIndex] != baseChar) {
                    firstDifferenceIndex = stringIndex
                    break
                }
            }
            // Exit loop if a mismatch is found
            if (firstDifferenceIndex != NOT_FOUND) break
        }

        // All the characters until the length of the String with least characters
        // matched. Need to deal with boundaries
        return if (firstDifferenceIndex == NOT_FOUND && shortestStringLength != longestStringLength) {
            // One string is a strict prefix of another, so the difference starts where the shorter
            // ends: "ab" against "abxyz" gives 2.
            shortestStringLength
        } else {
            firstDifferenceIndex
        }
    }

    private const val NOT_FOUND: Int = -1

    private const val EMPTY: String = ""
}
