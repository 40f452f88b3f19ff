/*
 * Body of the master register call. RegisterFragmentRegister stores ip and unique_id, then
 * branches on cm.
 */
package revolution.football.manager.response;

public class ResponseMasterRegister {
	public String cm;
	public int main_id;
	public String unique_id;
	public String mail;
	public String ip;

	@Override
	public String toString() {
		return "ResponseMasterRegister [cm=" + cm + ", main_id=" + main_id + ", unique_id=" + unique_id
				+ ", mail=" + mail + ", ip=" + ip + "]";
	}

}
