package app.replay;

/**
 * Stores bits in 64-bit words; bit i lives in word i>>6 at position i&63. Storage never grows.
 */
public class BitSet implements Cloneable {

    /** Basic storage for bits. */
    protected long [] words;
    
    /** Creates a <tt>BitSet</tt> with initial size 64 (one word). */
    public BitSet(){
	this(64);
    }
    
    /** Creates a <tt>BitSet</tt> from the supplied (word aligned) bits. */
    public BitSet(long[] bits) {
	// The supplied array is used directly, so later changes to it show in this set.
	words=bits;
    }
    /** Creates a <tt>BitSet</tt> of a given size. */
    public BitSet (int size){
        // Size 65 gives wordIndex(64)+1 = 2 words; size 0 gives wordIndex(-1)+1 = 0 words.
        words = new long[wordIndex(size-1)+1];
    }
    /** Returns a mask with a bit corresponding to the supplied index.
      */
    private final long bitMask(int ix){
	// Only the low six bits count: index 70 maps to bit 6 of word 1.
	return 1L<<(ix&63);
    }

    public Object clone () {
        try {
          BitSet copy = (BitSet)super.clone();
          // The words are copied so the clone and the original do not share storage.
          copy.words = new long[words.length];
          System.arraycopy (words, 0, copy.words, 0, words.length);
          return copy;
        }
        catch (CloneNotSupportedException e) {
          throw new InternalError();
        }
    }
    /** Returns the number of '1' bits  contained in this set. */
    public int cardinality (){
    	int len = words.length;
    	int c = 0;
    	for (int i=len-1; i>=0; i--) {
    	    long m = words[i];
    	    if (m != 0) {
        		for (int b=63; b>=0; b--) {
        		    if ((m&(1L<<b)) != 0) {
        		    		c++;
        		    }
            }
    	    }
    	}
    	return c;
    }

    /** Tests if this bitmask corresponds to the same set of indices as the supplied
      * <tt>BitSet</tt>. */
      public boolean equals (Object o) {
      	// Sets of different word lengths are equal if the extra words are all zero.
      	if (o == null || !(o instanceof BitSet)) return false;
    	BitSet v = (BitSet)o;
    	
    	int min = Math.min(words.length, v.words.length);
    	    	
    	for (int i = min; i-- > 0; ) {
    	    if (words[i] != v.words[i]) {
    		    return false;
    	    }
    	}
    	if (words.length > min) {
    	    for (int i = words.length; i-- > min; ) {
          		if (words[i] != 0) {
          		    return false;
            }
          }
        }
        else if (v.words.length > min) {
          for (int i = v.words.length; i-- > min; ) {
          		if (v.words[i] != 0) {
          		    return false;
            }
          }
        }

    	    	return true;
    }

    /** Returns the value of the bit with index i. */
    public boolean get(int i) {
    	int wordIndex = wordIndex(i);
        // Indices beyond the stored words read as false.
        if (wordIndex >= words.length) return false;
        return (words[wordIndex] & bitMask(i)) !=0;
    }

    /** Returns a conventional 'C'-style array of ints corresponding to the elements
      * held in this <tt>BitSet</tt>.
      */
    public int[] toIntArray() {
    	// The array is sized by cardinality, so the loop fills it exactly.
    	int[] arr = new int[cardinality()];
    	int k = 0;
    	for (int i=0; i<words.length<<6; i++) {
    	    if (get(i)) {
    		    arr[k++] = i;
            }
        }
        return arr;
        
    }
    
    public String toString() {
    		return join(",");
    }
    
    /**
     * Lists the set indices in ascending order: {1,5} with "," gives "1,5", and an empty set gives
     * "".
     */
    public String join(String sep) {
        String bitset="";
        for (int i=0;i<words.length<<6;i++) {
                if (get(i)) {
                    if (bitset.length() > 0)
                        bitset += sep;
                    bitset += i;
                }
        }
        return bitset;
    }

    // ///////////////////////////////////////////////// Private Internals //

	private final int wordIndex(int bitIndex) {
	    return bitIndex>>6;
	}

}
