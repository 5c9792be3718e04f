/*
 * Picture subclass that PictureFactory builds for PIC_EXTERNAL_FLOAT matches, mapping to primitive
 * double with String as alternative; its string length counts every expanded-picture character
 * except V.
 */
package com.tibco.copybook.parser.cobol.picture;

public class PictureExternalFloat extends Picture
{
	private int cachedStringLength = -1;

	PictureExternalFloat(String aPictureString)
	{
		super(aPictureString);
	}

	public Class<?> getJavaClass()
	{
		return Double.TYPE;
	}

	public Class<?> getAlternativeJavaClass()
	{
		return String.class;
	}

	public int getStringLength()
	{
		// -1 marks the length as not yet computed; after the first call the cached count is
		// reused.
		if (cachedStringLength == -1)
		{
			cachedStringLength = 0;
			for (int i = 0; i < mExpandedPicString.length(); i++)
			{
				char c = mExpandedPicString.charAt(i);
				if (c != 'V')
				{
					cachedStringLength++;
				}
			}
		}
		return cachedStringLength;
	}
}
