package wellario.sample;

/**
 * Only holds the MyMessageDetail it was built for and carries no other state.
 */
class MessageDetailWrapper
{
	final MyMessageDetail detail;
	
	MessageDetailWrapper(MyMessageDetail detail)
	{
		this.detail=detail;
	}
}
