package revolution.football.manager.core;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import revolution.football.manager.App;
import revolution.football.manager.R;
import revolution.football.manager.response.*;

/**
 * The two game servers: the master, at the address of R.string.master_server, hands out the
 * node that serves every other call. Each call is a form POST whose field "cm" is the action.
 */
public class RetrofitService
{
	private static RetrofitService instance;
	private final OkHttpClient client = new OkHttpClient();

	public MasterAPI APIServiceMaster;
	public NodeAPI APIServiceNode;

	private RetrofitService()
	{
		APIServiceMaster = build(App.context.getString(R.string.master_server)).create(MasterAPI.class);
	}

	public static RetrofitService get()
	{
		if( instance == null )
			instance = new RetrofitService();
		return instance;
	}

	/** ip is the node's host:port as the master answers it. */
	public void createAPIServiceNode(String ip)
	{
		APIServiceNode = build("http://" + ip + "/").create(NodeAPI.class);
	}

	/** The call's answer; an HTTP error status, which has no body, fails as an IOException does. */
	public static <T> T body(Call<T> call) throws IOException
	{
		Response<T> response = call.execute();
		if( response.body() == null )
			throw new IOException("HTTP " + response.code());
		return response.body();
	}

	private Retrofit build(String url)
	{
		return new Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create(App.GSON)).build();
	}

	public interface MasterAPI
	{
		@FormUrlEncoded @POST("master")
		Call<ResponseMasterRegister> register(@Field("cm") String cm, @Field("unique_id") String uniqueId, @Field("mail") String mail);

		@FormUrlEncoded @POST("master")
		Call<ResponseMasterRegister> reRegister(@Field("cm") String cm, @Field("unique_id") String uniqueId, @Field("mail") String mail);
	}

	public interface NodeAPI
	{
		@FormUrlEncoded @POST("node")
		Call<ResponseRegister> register(@Field("cm") String cm, @Field("unique_id") String uniqueId, @Field("language") int language, @Field("name") String name, @Field("team") String team, @Field("ci") int countryIndex, @Field("dress") int dress);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetUserData> getUserData(@Field("cm") String cm, @Field("unique_id") String uniqueId, @Field("fcm_token") String fcmToken, @Field("lv") int languageVersion, @Field("version") int versionCode);

		@FormUrlEncoded @POST("node")
		Call<ResponseCheck> check(@Field("cm") String cm, @Field("id") int id, @Field("gid") int gid, @Field("count") int count);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetLeague> getLeague(@Field("cm") String cm, @Field("id") int id);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetMarket> getMarket(@Field("cm") String cm, @Field("id") int id);

		@FormUrlEncoded @POST("node")
		Call<ResponseSaveFormation> saveFormation(@Field("cm") String cm, @Field("id") int id, @Field("form") String form, @Field("tact") String tact, @Field("subs") int subs);

		@FormUrlEncoded @POST("node")
		Call<ResponseStartGame> startGame(@Field("cm") String cm, @Field("id") int id, @Field("opponent") int opponent);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetUserInfo> getOpponent(@Field("cm") String cm, @Field("opponent") int opponent);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerSkills> updateSkills(@Field("cm") String cm, @Field("id") int id, @Field("token") String token, @Field("key") int key, @Field("skills") String skills, @Field("sum") int sum);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetFreeCoins> getFreeCoins(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerMood> updateMood(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerInfo> updateInfo(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerRenew> renewContract(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerSell> sellPlayer(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseMarketBuyPlayer> buyPlayer(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("serial") int serial, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponsePlayerGetRenew> getRenewPrice(@Field("cm") String cm, @Field("id") int id, @Field("key") int key);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetSponsors> getSponsors(@Field("cm") String cm, @Field("id") int id);

		@FormUrlEncoded @POST("node")
		Call<ResponsePickSponsor> pickSponsor(@Field("cm") String cm, @Field("id") int id, @Field("position") int position, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseSettings> setFCMStatus(@Field("cm") String cm, @Field("id") int id, @Field("status") boolean status);

		@FormUrlEncoded @POST("node")
		Call<ResponseSettings> changeLanguage(@Field("cm") String cm, @Field("id") int id, @Field("li") int languageIndex);

		@FormUrlEncoded @POST("node")
		Call<ResponseGetWinners> getWinners(@Field("cm") String cm);

		@FormUrlEncoded @POST("node")
		Call<ResponseVerifyPurchase> verifyPurchase(@Field("cm") String cm, @Field("id") int id, @Field("data") String purchaseData, @Field("signature") String signature);

		@FormUrlEncoded @POST("node")
		Call<ResponseConvertCoins> convertCoins(@Field("cm") String cm, @Field("id") int id, @Field("offer") int offer, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseRestAll> restAll(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseTraining> training(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseHireSpecialist> hireSpecialist(@Field("cm") String cm, @Field("id") int id, @Field("type") int type, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseEditPlayer> editPlayer(@Field("cm") String cm, @Field("id") int id, @Field("key") int key, @Field("fn") String fn, @Field("ln") String ln, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseEditUser> editUser(@Field("cm") String cm, @Field("id") int id, @Field("ci") int countryIndex, @Field("name") String name, @Field("team") String team, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseEditDress> editDress(@Field("cm") String cm, @Field("id") int id, @Field("dress") int dress, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseBreakTime> updateBreakTime(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseMoodAll> moodAll(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);

		@FormUrlEncoded @POST("node")
		Call<ResponseNewTeam> getNewTeam(@Field("cm") String cm, @Field("id") int id, @Field("token") String token);
	}
}
