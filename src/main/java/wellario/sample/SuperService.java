package wellario.sample;

/**
 * 只用来放DataService接口(应用的Activity实现它, MyNotification用它保存数据).
 */
public final class SuperService {

	public interface DataService {
		void saveDataByKey(String key, String value);
	}
}
