/*
 * Reformats an Android Editable as the user edits it so it follows a fixed pattern, where one
 * placeholder character marks input positions and every other pattern character is a literal the
 * watcher inserts or removes. The constructor parses the pattern into index maps of placeholders
 * and literals, plus the span from the first to the last literal. Each afterTextChanged call diffs
 * the text against previousText to tell apart a paste at the end, a bulk deletion, a single
 * insertion and a single deletion. It then edits a StringBuilder copy through the matching helper
 * and lets commitText write it back and store it as the next previousText.
 */
package com.cyvitia.solitaire.util.textwatcher

import android.text.Editable
import android.text.TextWatcher

import java.util.HashMap
import java.util.HashSet

class PatternedTextWatcher private constructor(
    pattern: String,
    specialChar: String,
    private val fillExtra: Boolean,
    private val deleteExtra: Boolean,
    private val saveInput: Boolean,
    private val respectPatternLength: Boolean
) : TextWatcher {
    private val patternLength: Int
    private val specialChars: Set<Char>
    /**
     * Keyed by pattern index; each index of the pattern is in exactly one of literalChars and
     * placeholders.
     */
    private val literalChars: MutableMap<Int, Char> = HashMap()
    private val placeholders: MutableMap<Int, Char> = HashMap()

    /**
     * Text as committed by the last afterTextChanged call; the next call diffs against it.
     */
    private var previousText: String = ""
    private val enabled = true
    /**
     * When saveInput is on, this collects the pasted text and typed characters as entered, before
     * literals are applied, and is shortened on deletions.
     */
    private val savedInput: StringBuilder = StringBuilder()
    /**
     * Bounds of the literal range that is re-applied when literals end up out of place; set by
     * parsePattern.
     */
    private var firstLiteralIndex = -1
    private var lastLiteralIndex = -1

    /**
     * The primary constructor is private; this one supplies the companion defaults: '#' as
     * placeholder, literals filled and deleted automatically, no saved input, and text capped at
     * the pattern length.
     */
    constructor(pattern: String) : this(
        pattern,
        defaultSpecialChar,
        defaultFillExtra,
        defaultDeleteExtra,
        defaultSaveInput,
        defaultRespectPatternLength
    )

    init {
        validatePattern(pattern)
        // These checks require exactly one placeholder character and forbid combining saveInput
        // with fillExtra. A pattern without the placeholder fails through check with
        // IllegalStateException rather than IllegalArgumentException.
        validateSpecialChar(specialChar, saveInput, fillExtra)
        validateContainsSpecialChar(pattern, specialChar)
        this.patternLength = pattern.length
        this.specialChars = HashSet(specialChar.toCharList())
        parsePattern(pattern)
    }

    private fun parsePattern(pattern: String) {
        for (i in pattern.indices) {
            val character: Char = pattern[i]
            if (specialChars.contains(character)) {
                placeholders[i] = character
            } else {
                if (firstLiteralIndex == -1) {
                    firstLiteralIndex = i
                }

                lastLiteralIndex = i
                literalChars[i] = character
            }
        }

        // With no literals, the range starts at 0.
        if (firstLiteralIndex == -1) {
            firstLiteralIndex = 0
        }

        // A pattern with no literals, or with its only literal at index 0, gets pattern.length as
        // its end; for "+###" the range becomes 0 to 4.
        if (lastLiteralIndex <= 0) {
            lastLiteralIndex = pattern.length
        }
    }

    @Synchronized
    override fun afterTextChanged(source: Editable) {
        // Measured on the raw text, before the excess beyond patternLength is cut off below.
        val isWithinLength = isWithinLength(source)

        val result = StringBuilder(source)
        if (!isWithinLength && result.isNotEmpty()) {
            result.delete(patternLength, result.length)
        }

        val currentText: String = result.toString()
        val isAddition: Boolean = currentText.startsWith(previousText)
        // For "##-##" with previousText "12-", pasting "34" at the end gives textChange 2 and a
        // prefix match, so it counts as an uncaptured paste. Removing two or more characters
        // anywhere counts as a deletion, and every other change goes to the single-character
        // branches.
        val textChange: Int = result.length - previousText.length
        val isDeletion: Boolean = textChange < -1
        val isUncapturedPaste: Boolean = textChange > 1 && isAddition

        if (isUncapturedPaste) {
            if (saveInput) {
                if (previousText.isEmpty()) {
                    savedInput.append(result.toString())
                } else {
                    savedInput.append(
                        StringUtils.difference(
                            previousText,
                            result.toString()
                        )
                    )
                }
            }
            // Reformats from the old end onward: pasting "1234" into empty text under "##-##"
            // gives "12-34", because with fillExtra the dash is inserted at index 2 and the digits
            // shift right.
            applyRange(result, previousText.length, result.length, true)
        } else {
            if (isDeletion) {
                if (saveInput) {
                    if (result.isEmpty()) {
                        savedInput.setLength(0)
                    } else {
                        savedInput.delete(
                            savedInput.length -
                                    StringUtils.difference(
                                        result.toString(),
                                        previousText
                                    ).length - 1, savedInput.length
                        )
                    }
                }
                // Clearing previousText makes applyRange reformat from index 0. It also makes the
                // length check below treat any remaining text as an insertion, so fixLastCharacter
                // runs on it too.
                previousText = ""
                applyRange(result, previousText.length, result.length, true)
            }
            // Compares the untruncated source length, so an over-long input that was cut back
            // still counts as an insertion.
            if (source.length > previousText.length) {
                //If it is one character insertion at the end.
                fixLastCharacter(result, isWithinLength)
            } else if (source.length < previousText.length) {
                //If it is one character deletion at the end.
                handleDeletion(result)
            }
        }

        // Catches literals knocked out of place by the edits above, for example by typing inside
        // the text, and rewrites the literal range in non-addition mode.
        if (!matchesLiterals(result)) {
            applyRange(result, firstLiteralIndex, lastLiteralIndex, false)
        }

        // Must run last, since it records the result as previousText for the next call.
        commitText(source, result)
    }

    /**
     * @param input               to fix
     * @param isWithinPatternSize does input.length still has place for special thing
     */
    private fun fixLastCharacter(input: StringBuilder, isWithinPatternSize: Boolean) {
        val literal: Char? = literalChars[input.length - 1]
        if (literal != null) {
            val newChar: Char = input[input.length - 1]

            if (literal != newChar) {
                if (fillExtra) {
                    // With previous text "12" under "##-##", typing '3' gives "123". Because '-'
                    // belongs at index 2, it is inserted before the digit to give "12-3", and the
                    // loop keeps inserting while consecutive literals are due.
                    input.insert(input.length - 1, literal)

                    while (literalChars[input.length - 1] != null) {
                        input.insert(input.length - 1, literalChars[input.length - 1].toString())
                    }
                } else {
                    if (saveInput && isWithinPatternSize) {
                        savedInput.append(input[input.length - 1])
                    }

                    // Without fillExtra, the typed character is overwritten by the literal and is
                    // kept only in savedInput.
                    input.setCharAt(input.length - 1, literal)
                }
            }
        } else if (saveInput && isWithinPatternSize) {
            savedInput.append(input[input.length - 1])
        }

        // When the next position is a literal or lies past the pattern, the literal range is
        // applied so trailing literals appear before the next keystroke: "12" under "##-##"
        // becomes "12-".
        if (!isPlaceholderAt(input)) {
            applyRange(input, firstLiteralIndex, lastLiteralIndex, false)
        }
    }

    private fun handleDeletion(input: StringBuilder) {
        val currentLength = input.length

        // Removes one character from savedInput for each character the user deleted.
        if (saveInput) {
            for (d in 0 until previousText.length - input.length) {
                savedInput.deleteCharAt(savedInput.length - 1)
            }
        }

        if (deleteExtra) {
            // If the deleted character was a literal, the placeholder before it goes too:
            // backspacing "12-" leaves "12", one more character is removed, and the result is "1".
            if (literalChars[previousText.length - 1] != null) {
                removeTrailingLiterals(input)
                if (input.isNotEmpty()) {
                    input.deleteCharAt(input.length - 1)
                }
                removeTrailingLiterals(input)
            } else {
                // Otherwise only literals left dangling at the end are stripped: backspacing
                // "12-3" leaves "12-", which becomes "12".
                removeTrailingLiterals(input)
            }
        }

        // Also drops one character from savedInput for each character removed by the deleteExtra
        // steps.
        if (saveInput) {
            for (d in 0 until currentLength - input.length) {
                savedInput.deleteCharAt(savedInput.length - 1)
            }
        }
    }

    private fun removeTrailingLiterals(input: StringBuilder) {
        // On empty input the index is -1, which no map entry holds, so the loop stops.
        while (literalChars[input.length - 1] != null) {
            input.deleteCharAt(input.length - 1)
        }
    }

    private fun isPlaceholderAt(input: StringBuilder): Boolean {
        // Checks the position the next typed character would occupy, one past the current end.
        return placeholders[input.length] != null
    }

    private fun applyRange(input: StringBuilder, start: Int, end: Int, isAddition: Boolean) {
        // Runs only when the text length lies between start and end + 1; otherwise the text is
        // left as it is.
        if (!(input.length >= start && input.length - 1 <= end)) {
            return
        }

        // The bound is re-read on every pass because characters may be inserted.
        var i = start
        // The loop runs to input.length inclusive, so a literal due right after the end can be
        // appended.
        while (i <= input.length) {
            // Trimming on every pass keeps the text within patternLength when inserted literals
            // push it over, by dropping the last character.
            trimToPattern(input)
            applyAt(input, i, isAddition)
            i++
        }
    }

    private fun applyAt(input: StringBuilder, i: Int, isAddition: Boolean) {
        val literal: Char? = literalChars[i]
        if (literal != null) {
            if (i < input.length) {
                if (isAddition) {
                    if (literal != input[i]) {
                        replaceAt(input, i, literal)
                    }
                } else {
                    if (literal != input[i]) {
                        replaceAt(input, i, literal)
                    } else if (placeholders[i] == null) {
                        input.setCharAt(i, literal)
                    }
                }
            } else {
                // At i == input.length a literal is appended only with fillExtra; without it, the
                // text stays short.
                if (fillExtra) {
                    input.insert(i, literal)
                }
            }
        }
    }

    private fun replaceAt(input: StringBuilder, i: Int, literal: Char) {
        if (fillExtra) {
            // Inserting shifts the displaced character right instead of overwriting it.
            input.insert(i, literal)
        } else {
            input.setCharAt(i, literal)
        }
    }

    private fun isWithinLength(source: Editable): Boolean {
        // Always true when respectPatternLength is off.
        return !respectPatternLength || source.length <= patternLength
    }

    private fun commitText(source: Editable, result: StringBuilder) {
        previousText = result.toString()
        // Replacing the Editable notifies its watchers again; the nested call normally finds the
        // text equal to previousText, and this check then skips a second replace.
        if (source.toString() != previousText) {
            source.replace(0, source.length, result)
        }
    }

    private fun trimToPattern(input: StringBuilder) {
        // Removes at most one character per call, so callers repeat it inside their loops.
        if (input.length > patternLength && respectPatternLength) {
            input.delete(input.length - 1, input.length)
        }
    }

    private fun matchesLiterals(input: StringBuilder): Boolean {
        var matching = true

        for ((key, value) in literalChars) {
            // Only positions the text already reaches are checked, so a short input whose literals
            // are all in place still matches.
            if (input.length > key && value != input[key]) {
                matching = false
            }
        }

        return matching
    }

    /**
     * Wraps the string as a read-only list so it can seed the HashSet of special characters.
     */
    private fun String?.toCharList(): List<Char> {
        if (this == null) {
            throw NullPointerException("String can't be null.")
        }
        val text: String = this
        return object : java.util.AbstractList<Char>() {
            override val size: Int
                get() = text.length

            override fun get(index: Int): Char? = text[index]
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        /*Methods not needed but required by interface.*/
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        /*Methods not needed but required by interface.*/
    }

    companion object {
        private fun validatePattern(pattern: String) {
            require(pattern.isNotEmpty()) { "Pattern can't be empty." }
        }

        private fun validateSpecialChar(specialChar: String, saveInput: Boolean, fillExtra: Boolean) {
            require(specialChar.isNotEmpty()) { "Special char can't be empty." }
            require(specialChar.length <= 1) { "Special char must be length = 1." }
            require(!(saveInput && fillExtra)) { "It is impossible to save input when the characters are filled automatically instead of characters." }
        }

        private fun validateContainsSpecialChar(pattern: String, specialChar: String) {
            check(pattern.contains(specialChar)) { "There should be at least one special character in the pattern string." }
        }

        private val defaultSpecialChar: String = "#"
        private val defaultFillExtra: Boolean = true
        private val defaultDeleteExtra: Boolean = true
        private val defaultSaveInput: Boolean = false
        private val defaultRespectPatternLength: Boolean = true
    }
}
