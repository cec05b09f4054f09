/*
 * Keeps the MyUrlDetail it was built with in a final field.
 */
package wellario.sample;

class UrlDetailWrapper
{
	final MyUrlDetail detail;
	
	UrlDetailWrapper(MyUrlDetail detail)
	{
		this.detail=detail;
	}
}
