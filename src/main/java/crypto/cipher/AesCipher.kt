/*
 * Implements the AES block cipher with table lookups. The companion init builds the S-box, its
 * inverse and four rotated round tables for each direction once. The constructor expands the key
 * into an encryption schedule and a reordered decryption schedule. cryptBlock then transforms each
 * 16-byte block in place. AesFactory wraps a new cipher in a CipherJob for one-shot CBC use.
 */
package crypto.cipher

class AesCipher(keyBytes: ByteArray) : BlockCipher {
    companion object {
        const val ZERO = 0
        private val SBOX = IntArray(256)
        private val INV_SBOX = IntArray(256)
        private val TE0 = IntArray(256)
        private val TE1 = IntArray(256)
        private val TE2 = IntArray(256)
        private val TE3 = IntArray(256)
        private val TD0 = IntArray(256)
        private val TD1 = IntArray(256)
        private val TD2 = IntArray(256)
        private val TD3 = IntArray(256)
        private val RCON = intArrayOf(0x00, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1B, 0x36)

        init {
            // xtime doubles a byte in the AES field and reduces results that pass 8 bits with
            // 0x11b, so 0x80 maps to 0x1B.
            val xtime = IntArray(256) { i -> if (i < 128) i shl 1 else (i shl 1) xor 0x11b }
            var p = ZERO
            var q = ZERO
            for (i in 0 until 256) {
                // Folding the shifted copies of q back into one byte and adding 0x63 gives the
                // affine step whose result s is stored as SBOX[p].
                val q1 = q xor (q shl 1) xor (q shl 2) xor (q shl 3) xor (q shl 4)
                val s = ((q1 ushr 8) xor (q1 and 0xff) xor 0x63)
                SBOX[p] = s
                INV_SBOX[s] = p
                val xp = xtime[p]
                val xxp = xtime[xp]
                val xxxp = xtime[xxp]
                // d packs s, s, 3s and 2s from the high byte to the low one, where 3s is xtime[s]
                // xor s; TE0 rotates it right by 8, giving 2s, s, s, 3s.
                val d = (xtime[s] * 0x101) xor (s * 0x1010100)
                TE0[p] = (d ushr 8) or (d shl 24)
                TE1[p] = (d ushr 16) or (d shl 16)
                TE2[p] = (d ushr 24) or (d shl 8)
                TE3[p] = d
                // dd packs 9p, 13p, 11p and 14p from high byte to low. It is stored at index s, so
                // each TD table folds the inverse substitution into the inverse column mix.
                val dd = (xxp * 0x10001) xor (xxxp * 0x1010101) xor (xp * 0x101) xor (p * 0x1010100)
                TD0[s] = (dd ushr 8) or (dd shl 24)
                TD1[s] = (dd ushr 16) or (dd shl 16)
                TD2[s] = (dd ushr 24) or (dd shl 8)
                TD3[s] = dd
                // Zero has no field inverse, so it is handled once; p and q then restart at 1 and
                // advance by products built from xtime.
                if (p == ZERO) {
                    p = 1
                    q = p
                } else {
                    p = xtime[xtime[xtime[xxxp xor xp]]] xor xp
                    q = q xor xtime[xtime[q]]
                }
            }
        }
    }

    /**
     * Key bytes are read as big-endian words, so 16, 24 or 32 bytes give 4, 6 or 8 words and 10,
     * 12 or 14 rounds.
     */
    private val keyWords = IntArray(keyBytes.size / 4) { i -> keyBytes.getIntBE(i * 4) }
    private val keyWordCount = keyWords.size
    private val rounds = keyWordCount + 6
    /**
     * There is one four-word round key per round plus the initial one, for example 44 words for a
     * 16-byte key.
     */
    private val expandedKeySize = ((rounds + 1) * 4)
    private val encKeySchedule = expandEncKey()
    /**
     * This must follow encKeySchedule, because expandDecKey reads it and property initialisers run
     * in order.
     */
    private val decKeySchedule = expandDecKey()

    private fun expandEncKey(): IntArray {
        val w = IntArray(expandedKeySize)
        for (i in 0 until expandedKeySize) {
            w[i] = when {
                i < keyWordCount -> keyWords[i]
                else -> {
                    val temp = when {
                        // At the start of each group, the previous word is rotated left one byte,
                        // substituted, and XORed in its top byte with RCON[i / keyWordCount]; for
                        // a 16-byte key, i = 40 uses RCON[10].
                        i % keyWordCount == 0 -> {
                            val t = w[i - 1]
                            val rot = (t shl 8) or (t ushr 24)
                            SBOX[(rot ushr 24) and 0xff] shl 24 or
                            (SBOX[(rot ushr 16) and 0xff] shl 16) or
                            (SBOX[(rot ushr 8) and 0xff] shl 8) or
                            (SBOX[rot and 0xff]) xor ((RCON[i / keyWordCount] shl 24))
                        }
                        // Keys longer than six words also substitute the previous word, without
                        // rotation or RCON, at position 4 of each group.
                        keyWordCount > 6 && i % keyWordCount == 4 -> {
                            val t = w[i - 1]
                            SBOX[(t ushr 24) and 0xff] shl 24 or
                            (SBOX[(t ushr 16) and 0xff] shl 16) or
                            (SBOX[(t ushr 8) and 0xff] shl 8) or
                            (SBOX[t and 0xff])
                        }
                        else -> w[i - 1]
                    }
                    w[i - keyWordCount] xor temp
                }
            }
        }
        return w
    }

    private fun expandDecKey(): IntArray {
        val enc = encKeySchedule
        val w = IntArray(expandedKeySize)
        for (i in 0 until expandedKeySize) {
            // Round keys are taken in reverse order with words 1 and 3 swapped: for 44 words, i =
            // 0 to 3 read enc 40, 43, 42, 41.
            val temp = enc[expandedKeySize - i - (if (i % 4 != 0) 0 else 4)]
            // The first and last round keys stay as they are. The middle ones pass through SBOX
            // and then TD, which cancels TD's built-in inverse substitution and leaves only the
            // inverse column mix.
            w[i] = if (i < 4 || expandedKeySize - i <= 4) temp else {
                val g = (temp ushr 24) and 0xff
                val x = (temp ushr 16) and 0xff
                val y = (temp ushr 8) and 0xff
                val z = (temp) and 0xff
                (TD0[SBOX[g]]) xor (
                TD1[SBOX[x]]) xor (
                TD2[SBOX[y]]) xor (
                TD3[SBOX[z]])
            }
        }
        return w
    }

    private fun cryptBlock(
        data: ByteArray,
        offset: Int,
        keys: IntArray,
        t0: IntArray,
        t1: IntArray,
        t2: IntArray,
        t3: IntArray,
        last: IntArray,
        decrypt: Boolean,
    ) {
        // On decrypt, columns 1 and 3 are read here and written back swapped, so the round loop's
        // shift pattern undoes the row shifts and matches the swapped decryption keys.
        var s0 = data.getIntBE(offset) xor keys[0]
        var s1 = data.getIntBE(offset + if (!decrypt) 4 else 12) xor keys[1]
        var s2 = data.getIntBE(offset + 8) xor keys[2]
        var s3 = data.getIntBE(offset + if (!decrypt) 12 else 4) xor keys[3]

        // Words 0 to 3 went to the initial key addition. After rounds - 1 passes, prk reaches 4 *
        // rounds, which is 40 for a 16-byte key and points at the last round key.
        var prk = 4
        for (round in 1 until rounds) {
            val n0 = (t0[(s0 ushr 24) and 0xff]) xor
                     (t1[(s1 ushr 16) and 0xff]) xor
                     (t2[(s2 ushr 8) and 0xff]) xor
                     (t3[s3 and 0xff]) xor keys[prk]
            val n1 = (t0[(s1 ushr 24) and 0xff]) xor
                     (t1[(s2 ushr 16) and 0xff]) xor
                     (t2[(s3 ushr 8) and 0xff]) xor
                     (t3[s0 and 0xff]) xor keys[prk + 1]
            val n2 = (t0[(s2 ushr 24) and 0xff]) xor
                     (t1[(s3 ushr 16) and 0xff]) xor
                     (t2[(s0 ushr 8) and 0xff]) xor
                     (t3[s1 and 0xff]) xor keys[prk + 2]
            val n3 = (t0[(s3 ushr 24) and 0xff]) xor
                     (t1[(s0 ushr 16) and 0xff]) xor
                     (t2[(s1 ushr 8) and 0xff]) xor
                     (t3[s2 and 0xff]) xor keys[prk + 3]
            s0 = n0; s1 = n1; s2 = n2; s3 = n3
            prk += 4
        }

        // The final round has no column mix, so each byte only goes through the last table. Infix
        // operators bind left to right, so the key XOR applies to the whole assembled word.
        val f0 = last[(s0 ushr 24) and 0xff] shl 24 or (last[(s1 ushr 16) and 0xff] shl 16) or
                 (last[(s2 ushr 8) and 0xff] shl 8) or (last[s3 and 0xff]) xor keys[prk]
        val f1 = last[(s1 ushr 24) and 0xff] shl 24 or (last[(s2 ushr 16) and 0xff] shl 16) or
                 (last[(s3 ushr 8) and 0xff] shl 8) or (last[s0 and 0xff]) xor keys[prk + 1]
        val f2 = last[(s2 ushr 24) and 0xff] shl 24 or (last[(s3 ushr 16) and 0xff] shl 16) or
                 (last[(s0 ushr 8) and 0xff] shl 8) or (last[s1 and 0xff]) xor keys[prk + 2]
        val f3 = last[(s3 ushr 24) and 0xff] shl 24 or (last[(s0 ushr 16) and 0xff] shl 16) or
                 (last[(s1 ushr 8) and 0xff] shl 8) or (last[s2 and 0xff]) xor keys[prk + 3]

        data.setIntBE((offset), f0)
        data.setIntBE((offset + if (decrypt) 12 else 4), f1)
        data.setIntBE((offset + 8), f2)
        data.setIntBE((offset + if (decrypt) 4 else 12), f3)
    }

    /**
     * Each step transforms the full 16-byte block at offset + c in place.
     */
    override fun encrypt(offset: Int, length: Int, data: ByteArray) {
        for (c in 0 until length step 16) {
            cryptBlock(
                data, offset + c, encKeySchedule,
                TE0, TE1, TE2, TE3, SBOX, false
            )
        }
    }

    override fun reset() {}

    override fun decrypt(offset: Int, length: Int, data: ByteArray) {
        for (c in 0 until length step 16) {
            cryptBlock(
                data, offset + c, decKeySchedule,
                TD0, TD1, TD2, TD3, INV_SBOX, true
            )
        }
    }

    /**
     * Each call builds a new AesCipher, so the key is expanded again every time.
     */
    object AesFactory {
        fun decrypt(input: ByteArray, key: ByteArray, iv: ByteArray, padding: Padding): ByteArray {
            val job = CipherJob(
                engine = AesCipher(key),
                padding = padding,
                iv = iv,
            )
            return job.decrypt(input)
        }

        fun encrypt(input: ByteArray, key: ByteArray, iv: ByteArray, padding: Padding): ByteArray {
            val job = CipherJob(
                engine = AesCipher(key),
                padding = padding,
                iv = iv,
            )
            return job.encrypt(input)
        }
    }
}
