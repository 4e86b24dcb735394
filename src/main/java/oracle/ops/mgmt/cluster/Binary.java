package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.trace.Trace;

/**
 * Fixed-width unsigned bit string with digit[0] as the most significant bit. Ordering and equality
 * use the numeric value, so "0011" and "11" compare equal.
 */
public class Binary implements Comparable
{
  private boolean [] digit;

//	Constructs a new Binary object with default 8 bit capacity.
  public Binary()
  {
	digit = new boolean[8];
	for (int ii=0; ii<8; ii++) digit[ii] = false;
  }

//	Constructs a new Binary object with a special bits.
  public Binary(long i, int bits)
  {
	digit = new boolean[bits];
	int bit_number = bits - 1;
	// Fills from the last index, e.g. (5, 4) gives 0101. A remainder of -1 also sets a bit, so a
	// negative value stores its magnitude: (-5, 4) gives 0101.
	for (int ii=bit_number; ii>=0; ii--) 
	{
	  if ((i%2==1) || (i%2==-1)) 
	  	digit[ii] = true;
	  else
		digit[ii] = false;
	  i = i/2;
	}

        // High bits that do not fit are dropped; only a positive remainder is traced.
        if(i>0)
          Trace.out("int " + i + " is truncated!");
  }
  
//	Constructs a new Binary object from a string of '0' and '1' characters.
  public Binary(String s)
  {
	digit = new boolean[s.length()];
	for (int ii=0; ii<s.length(); ii++) 
	{
	  // Any character other than '1' reads as 0, so "1x1" is 5.
	  if (s.charAt(ii) == '1')
	  	digit[ii] = true;
	  else
		digit[ii] = false;
	}
  }

  public static Binary add(Binary a, Binary b)
  {
	int bits = a.length();
	if (a.length() < b.length()) bits = b.length();
	long a_value = a.intValue();
	long b_value = b.intValue();

	// The result keeps the wider width, so a carry past it is lost: 11 + 01 in 2 bits gives 00.
	return new Binary(a_value+b_value,bits);
  }

//	Returns -1 if a smaller than b in decimal value.
//	Returns 0 if a equal b in decimal value.
//	Returns 1 if a greater than b in decimal value.
  public static int compare(Binary a, Binary b)
  {
	long a_value = a.intValue();
	long b_value = b.intValue();

	debugPrint("a",a);
	debugPrint("b",b);

	if (a_value<b_value) 
		return -1;
	else if (a_value>b_value)
		return 1;
	return 0;
  }

  public int compareTo(Object obj)
  {
    if(this==obj)
      return 0;
    return Binary.compare( this,(Binary)obj);
  }
  
  private static void debugPrint(String s, Binary a)
  {
	Trace.out(""+s + " = (" + a.length() + "-bit)" + a.toString() + " (decimal)" + a.intValue());
  }
  public boolean equals(Object obj)
  {
    if (obj==null) 
      return false;
    // A non-Binary argument throws ClassCastException.
    return (this.intValue()==((Binary)obj).intValue());
  }

  public int hashCode()
  {
    long v = this.intValue();
    return (int)(v ^ (v >>> 32));
  }

//	Returns integer presentation of the binary.
  public long intValue()
  {
	long value = 0;
	int pos = 0;
	for (int ii=digit.length-1; ii >= 0; ii--)
	{
	  if (digit[ii])
		value = value + (long)Math.pow(2,pos);
        pos++;
	}
	return value;
  }
  
//	Returns length of the binary in bits.
  public int length()
  {
	return digit.length;
  }

  public static Binary subtract(Binary a, Binary b)
  {
	int bits = a.length();
	if (a.length() < b.length()) bits = b.length();
	long a_value = a.intValue();
	long b_value = b.intValue();

	return new Binary(a_value-b_value,bits);
  }

//  Returns String presentation of the binary.
  public String toString()
  {
	String result = new String();
	for (int ii=0; ii<digit.length; ii++)
	{
	  if (digit[ii]) 
		result = result + "1";
	  else 
		result = result + "0";
	}
	return result;
  }
}
