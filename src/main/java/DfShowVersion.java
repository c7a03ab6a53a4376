import com.seldevia.fc.client.impl.VersionFinder;

public class DfShowVersion
{
	public static void main(String[] args)
	{
		try
		{
			System.out.println( VersionFinder.getDFCVersion() );
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
	}
}
