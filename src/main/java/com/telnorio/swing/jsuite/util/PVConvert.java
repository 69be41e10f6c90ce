package com.telnorio.swing.jsuite.util;

import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The frequently used conversion functions for table or tree
 
 */
public class PVConvert
{
	public final static int STRING         = 1;
	public final static int STRING_CASE_OFF= 2;
	public final static int NUMBER         = 3;
	public final static int NUMBER_ANY     = 4;
	public final static int DATE           = 6;
	public final static int BOOLEAN        = 7;
	/**
	 * INTEGER shares the value 2 with STRING_CASE_OFF, and LONG shares 4 with NUMBER_ANY, so
	 * convert() treats each pair identically.
	 */
	public final static int INTEGER        = 2;
	public final static int LONG           = 4;
	public static Locale m_locale          = Locale.getDefault( );

	/**
	 * returns spreadsheet column letter(s) from number (0..etc), like Excel
	 * 
	 * @param iSource	Column number (zero base)
	 * @return Answers the column letters.
	 */
	public static final String letters( int iSource)
	{
		String sResult = "";
		int i = iSource;

		// Bijective base 26: 0 gives "A", 25 gives "Z", 26 gives "AA" (26 % 26 = 0, then 26 / 26 -
		// 1 = 0), and 701 gives "ZZ". A negative input yields "".
		while( i >= 0)
		{
			sResult = (char)((i % 26) + 65) + sResult;
			i = (i / 26) - 1;
		}

		return sResult;
	}

	/**
	 * Converts a string to a number compatible with java's numeric expressions
	 * 
	 * @param sNumber Number in string
	 * @return Answers numeric string for the number string
	 */
	public static final String number( String sNumber)
	{
		int iMinus = 0;
		int ii = 0;
		int i = -1;
		int n = sNumber.length( );
		char c;
		char a[] = sNumber.toCharArray( );

		// Keeps only digits, '.' and ','. Each '-' or '(' counts as a minus sign, and only exactly
		// one makes the result negative, so "(1,234)" gives "-1,234" but "-(5)" gives "5".
		while( ++i < n)
		{
			c = sNumber.charAt( i);

			if( (c >= '0' && c <= '9') || c == '.' || c == ',')
				a[ii++] = c;
			else if( c == '-' || c == '(')
				iMinus++;

		}

		sNumber = new String( a, 0, ii);

		if( iMinus == 1)
			sNumber = "-" + sNumber;

		return sNumber;
	}

	/**
	 * value conversion:<BR>
	 * 1: String<BR>
	 * 3: Number<BR>
	 * 6: Date<BR>
	 * 
	 * @param value object value
	 * @param iType Target value conversion type
	 * @return Answers the converted value
	 */
	public static final Object convert( Object value, int iType)
	{
		if( value == null)
			return value;

		switch( iType)
		{
			case BOOLEAN:
				if( value instanceof Boolean)
					return value;

				String sValue = value.toString( );

				if( sValue.equalsIgnoreCase( "true") || sValue.equalsIgnoreCase( "false"))
					return new Boolean( sValue);

				return null;
			case NUMBER:
				if( value instanceof Number)
					return value;

				try
				{
					// NumberFormat.parse reads the leading number and ignores trailing text, so
					// "12abc" gives 12. Unparseable text yields null.
					return NumberFormat.getInstance( m_locale).parse( value.toString( ));
				}
				catch( Exception e)	{}

				return null;
			case NUMBER_ANY:
				if( value instanceof Number)
					return value;

				// Strips currency, spaces and other symbols first, so "$ (1,234.5)" becomes
				// "-1,234.5" before locale parsing.
				value = number( value.toString( ));

				try
				{
					return NumberFormat.getInstance( m_locale).parse( value.toString( ));
				}
				catch( Exception e)	{}

				return null;
			case DATE:
				if( value instanceof Date)
					return value;

				try
				{
					return DateFormat.getDateInstance( DateFormat.SHORT, m_locale).parse( value.toString( ));
				}
				catch( Exception e)	{}

				return null;
			// Also reached for STRING_CASE_OFF, which has the same value 2.
			case INTEGER:
				return value.toString( ).toLowerCase( );
		}

		// STRING and every unlisted code fall back to toString().
		return value.toString( );
	}

	/**
	 * Converts a two-dimension string to a table or tree model
	 * 
	 * @param sRecord String vector to be converted to a table model
	 * @param oTypes Column type letters in a string (for example, "sssisi") or an array of java.sql.Types codes
	 * @param sFormat [Optional] date format string
	 * @param iCell Cell separator (if ZERO, it is automatically set to 7/BEEP)
	 * @param iRow Row separator (if not used, set to ZERO)
	 * @return Answers a vector of row records (vector) that can be directly assigned to the row data of tables/trees; the cell value conversion is performed based on the column data type specified in oTypes.
	 */
	public static final Vector<Object> toVector( String sRecord, Object oTypes, String sFormat, char iCell, char iRow)
	{
		// BOOLEAN only supplies the value 7 here, and it is unrelated to boolean conversion.
		if( iCell == 0)
			iCell = (char)BOOLEAN;

		Vector<Object> r;
		Vector<Object> d = new Vector<Object>( );

		if( sRecord == null)
			return d;

		int j, k, iPos = 0, i = 0, len = sRecord.length( );
		int[] t = (int[])null;
		String s;
		Object o;

		if( oTypes instanceof int[])
			t = (int[])oTypes;

		if( oTypes instanceof String)
		{
			j = ((String)oTypes).length( );
			t = new int[j];

			// Unknown letters leave code 0, which matches no conversion case, so that column stays
			// a String.
			while( j-- > 0)
			{
				switch( ((String)(oTypes)).charAt( j))
				{
					case 's':
						t[j] = Types.SMALLINT;
						break;
					case 'i':
						t[j] = Types.INTEGER;
						break;
					case 'l':
						t[j] = Types.BIGINT;
						break;
					case 'f':
						t[j] = Types.FLOAT;
						break;
					case 'd':
						t[j] = Types.DOUBLE;
						break;
					case 'b':
						t[j] = Types.BIT;
						break;
					case 'D':
						t[j] = Types.DATE;
						break;
				}
			}
		}

		// Without type codes every cell is kept as its raw String.
		if( t == null)
			t = new int[0];

		do
		{
			j = k = iPos;
			// With no row separator the whole input is one row, and the result is that row's cell
			// vector rather than a vector of rows.
			iPos = iRow ==0 ? len : sRecord.indexOf( iRow, iPos);
			r = new Vector<Object>( );
			k--;

			if( iPos < 0)
				iPos = len;

			// k ends on the separator after each cell, and ++k skips it. A separator right at the
			// row end adds no empty cell, but two adjacent separators add an empty String.
			while( ++k < iPos)
			{
				j = sRecord.indexOf( iCell, k);

				if( j < 0 || j > iPos)
					j = iPos;

				s = sRecord.substring( k, j);
				o = s;

				// Type codes apply by column index. Columns beyond the type array stay Strings.
				if( t.length > i)
				{
					// Any conversion failure keeps the raw cell text, because o was set before
					// converting.
					try
					{
						switch( t[i])
						{
							// codes 2..9 and BIGINT are numeric
							case Types.SMALLINT:
							case Types.INTEGER:
							case Types.NUMERIC:
							case Types.FLOAT:
							case Types.REAL:
							case Types.DOUBLE:
							case 9:
							case Types.DECIMAL:
							case Types.BIGINT:
								s = number( s);

								switch( t[i])
								{
									case Types.SMALLINT:
										o = new Short( s);
										break;
									case Types.INTEGER:
										o = new Integer( s);
										break;
									case Types.BIGINT:
										o = new Long( s);
										break;
									case Types.FLOAT:
										o = new Float( s);
										break;
									case Types.DECIMAL:
									default:
										o = new Double( s);
										break;
								}

								break;
							case Types.BIT:
								o = convert( o, BOOLEAN);
								break;
							default:
								// codes 88..93 are treated as date/time
								if( t[i] >= 88 && t[i] <= Types.TIMESTAMP)
									o = toDate( s, sFormat);
								break;
						}
					}
					catch( Exception e)	{}
				}

				r.addElement( o);
				k = j;
				i++;
			}

			i = 0;
			// Steps past the row separator. The loop stops once that passes the end, so a trailing
			// row separator adds no empty row. Empty input still yields one empty row.
			iPos++;

			if( iRow != 0)
				d.addElement( r);
			else
				d = r;
		}
		while( iPos < len);

		return d;
	}

	/**
	 * Converts a table or tree model to a string.
	 * 
	 * @param vData Two-dimensional vector (row and column data); could be a one-dimensional vector if iRow is not used. In this case, it is treated as an array (one row)
	 * @param sFormat [Optional] date format string
	 * @param iCell Cell separator (if ZERO, it is automatically set to 7/BEEP)
	 * @param iRow Row separator (if not used, set to ZERO)
	 * @return Answers the string representation of the vector
	 */
	public static final String toString( Vector<? extends Object> vData, String sFormat, char iCell, char iRow)
	{
		if( iCell == 0)
			iCell = (char)BOOLEAN;

		Vector<?> r;
		int i, len, rows, n = 0;
		String sReturn = "";
		Object o;

		if( vData != null)
		{
			do
			{
				rows = vData.size( );
				// With no row separator vData itself is the single row. An empty vData also falls
				// through to itself and produces "".
				o = iRow != 0 && rows > 0 ? vData.elementAt( n) : vData;

				// A row that is not a Vector ends the output at that point.
				if( o instanceof Vector)
					r = (Vector<?>)o;
				else
					break;

				i = -1;
				len = r.size( );

				while( ++i < len)
				{
					try
					{
						// Null cells add no text but still get their separator, which keeps column
						// positions.
						if( (o = r.elementAt( i)) != null)
						{
							if( o instanceof Date)
								o = toString( (Date)o, sFormat);

							sReturn = sReturn + o.toString( );
						}
					}
					catch( Exception e)	{}

					if( i + 1 < len)
						sReturn = sReturn + iCell;
				}

				if( iRow == 0 || ++n >= rows)
					break;

				sReturn = sReturn + iRow;
			}
			while( true);
		}

		return sReturn;
	}

	/**
	 * Converts a date data to a string.
	 * 
	 * @param date Date data
	 * @param sFormat date format string
	 * @return Answers the string representation of the date value
	 */
	public static final String toString( Date date, String sFormat)
	{
		if( date != null)
		{
			try
			{
				// Without a pattern this uses the short style of m_locale. A pattern is formatted
				// with the JVM default locale, and an invalid pattern yields "".
				if( sFormat == null)
					return DateFormat.getDateInstance( DateFormat.SHORT, m_locale).format( date);

				SimpleDateFormat df = new SimpleDateFormat( sFormat);
				df.setTimeZone( TimeZone.getDefault( ));
				return df.format( date);
			}
			catch( Exception e) {}
		}

		return "";
	}


	/**
	 * Converts date in string to a date data
	 * 
	 * @param sDate Date in string
	 * @param sFormat Date format string
	 * @return Answers a date representation of a date string.
	 */
	public static final Date toDate( String sDate, String sFormat)
	{
		Date date = null;
		// Null, empty and one-character strings return null, as does any parse failure.
		if( sDate != null && sDate.length( ) > 1)
		{
			try
			{
				if( sFormat != null)
				{
					SimpleDateFormat df = new SimpleDateFormat( sFormat);
					df.setTimeZone( TimeZone.getDefault( ));
					date = df.parse( sDate);
					return date;
				}
		
				return (Date)convert( sDate, DATE);
			}
			catch( Exception e) {}
		}

		return date;
	}

}
