/*
 * An ordered list of header name and value pairs, kept in two parallel arrays plus a count.
 * Duplicate and null names are allowed. Names match ignoring case, and lookups scan from the end,
 * so the latest entry wins in findValue, getKey(String) and set(String, String). Capacity grows
 * four slots at a time through grow, which runs before writes. Mutators lock the instance, and the
 * iterator's next locks that same object while reading the live arrays.
 */
package com.raldetix.http;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SimpleHeader implements Header{

	/**
	 * keys[i] pairs with values[i] for every i below length. Slots from length up are spare
	 * capacity.
	 */
	protected	String[]	keys;
	protected	String[]	values;
	protected	int			length;
	
	/**
	 * Constructs a new empty header list
	 */
	public SimpleHeader(){
		grow();
	}
    

	  
	class HeaderKeyValueIterator implements Iterator<KeyValue>{
    	
    	volatile int index=0;
    	volatile int last=-1;
    	
        Object lock;
      
        //object should be the owner of the collection
        public HeaderKeyValueIterator(Object o)
        {
      	  lock = o;
        }    	
    	
    	/** (non-Javadoc)
    	 * @see java.util.Iterator#hasNext()
    	 */	
        public boolean hasNext(){
			  // This compares against the live size, so entries added during iteration are visited
			  // too.
			  if(index!=size()){
			    	return true;
			  }else{
				  return false;
			  }
        }
        	
       	/** (non-Javadoc)
       	 * @see java.util.Iterator#next()
       	 */	
        public KeyValue next(){
           synchronized(lock){
      	  if(!hasNext())
      		  throw new NoSuchElementException("No more elements");
      	  KeyValue re=new KeyValue(keys[index],values[index]);
      	  last=index;
      	  index++;
      	  return re;
           }
        }

    	/** (non-Javadoc)
    	 * @see java.util.Iterator#remove()
    	 */
        public void remove(){
        	throw new UnsupportedOperationException("remove not allowed");
        }
        
     }
    /** (non-Javadoc)
     * @see com.raldetix.http.Header#add(java.lang.String, java.lang.String)
     */
    public synchronized void add(final String field, final String val) {
	   	// Calling grow first ensures that slot keys[length] exists before the write.
	   	grow();
	   	keys[length]=field;
	   	values[length]=val;
	   	length++;
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#findValue(java.lang.String)
     */
    public synchronized String findValue(final String field){
	   	// A null field matches only entries whose name is null. It is not a wildcard.
	   	if(field==null){
	   		for(int i=length;--i>=0;)
	   	    	if(keys[i]==null)return values[i];
	   		return null;
	   	}
	   	for(int i=length;--i>=0;)
	   	    if(field.equalsIgnoreCase(keys[i])) {
	   	    	return values[i];
	   	    }
	   	return null;	    	
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#size()
     */
    public int size(){
	   	return length;
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#getKey(int)
     */
    public synchronized String getKey(int position){
	 	if(position<0 || position>=length)return null;
		return keys[position];
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#getKey(java.lang.String)
     */
    public synchronized int getKey(String key){
	   	for(int i=length;--i>=0;) {
	   		// The reference check lets a null key find a null name. The result is the last
	   		// matching index, or -1.
	   		if (keys[i] == key
					|| ((key != null) && key.equalsIgnoreCase(keys[i])))
	   	    	return i;
	   	}	    	 
	   	return -1;    	
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#getValue(int)
     */
    public synchronized String getValue(int position){
	   	if(position<0 || position>=length)return null;
		return values[position];
    }
    protected void grow() {
    	grow(4);
    }
    
    protected synchronized void grow(int increment){
	   	// Arrays grow only when full. With 4 entries in 4 slots, the next add makes arrays of 8
	   	// and copies the 4 pairs.
	   	if (keys == null ||length >= keys.length){
	   	    String nk[] = new String[length + increment];
	   	    String nv[] = new String[length + increment];
	   	    if (keys != null)
	   	    	System.arraycopy(keys, 0, nk, 0, (length < keys.length) ? length : keys.length);
	   	    if (values != null)
	   	    	System.arraycopy(values, 0, nv, 0, (length < values.length) ? length : values.length);
	   	    keys = nk;
	   	    values = nv;
	   	}
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#remove(java.lang.String)
     */
    public synchronized void remove(String field){
    	if(field==null){
    		for(int i=0;i<length;i++)
    			while(keys[i]==null && i<length){
    				for(int n=i;n<length-1;n++){
    					keys[n]=keys[n+1];
    					values[n]=values[n+1];
    				}
    				length--;
    			}
    		return;
    	}

    	for(int i=0;i<length;i++)
    		while(field.equalsIgnoreCase(keys[i]) && i<length){
    			for(int n=i;n<length-1;n++){
    				keys[n]=keys[n+1];
    				values[n]=values[n+1];
    			}
    			length--;
    		}
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#reset()
     */
    public synchronized void reset(){
    	keys = null;
    	values = null;
    	length=0;
		// After reset the list is empty with a fresh capacity of four.
		grow();
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#set(int, java.lang.String, java.lang.String)
     */
    public synchronized void set(int position,final String key, final String val){
    	grow();
    	// A negative position is ignored. A position at or past length appends at the end, so
    	// set(10, ...) on 2 entries stores the pair at index 2.
    	if(position<0)return;
    	if(position>=length)
    		add(key,val);
    	else{
    		keys[position]=key;
    		values[position]=val;
    	}
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#set(java.lang.String, java.lang.String)
     */
    public synchronized void set(final String field, final String val){
	   	
	   	// field must be non-null. Only the last matching entry is overwritten, and earlier
	   	// duplicates keep their old values.
	   	for(int i=length; --i>=0;) {
	   	    if (field.equalsIgnoreCase(keys[i])){
	   	    	values[i]=val;
	   	    	return;
	   	    }
	   	}
	    add(field,val);
    }

    /** (non-Javadoc)
     * @see com.raldetix.http.Header#setIfNotSet(java.lang.String, java.lang.String)
     */
	public synchronized void setIfNotSet(final String field, final String val){
	    // findValue returns null both for an absent name and for a name whose value is null. In
	    // the latter case a second entry is added.
	    if(findValue(field)==null){
	    	add(field,val);
	    }
	}


    /** (non-Javadoc)
     * @see com.raldetix.http.Header#headersIterator()
     */
    public Iterator<KeyValue> headersIterator(){
    	// The iterator locks this instance, the same monitor the synchronized methods use.
    	return new HeaderKeyValueIterator(this);
    }


    /** (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public synchronized String toString(){
    	String res=super.toString();
    	res+=length+" pairs: ";
    	for(int i=0;i<keys.length && i<length;i++){
	    	res+="{"+keys[i]+": "+values[i]+"}";
    	}
    	return res;
    }

}
