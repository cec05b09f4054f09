// Stand-in for the app's backend server (the real one can't be had): the base-data endpoints.
package wellario.backend;

/**
 * The base data the main activity loads at start, read from the seed: dictionary, areas,
 * logistics companies, categories and the profile-survey options.
 */
public class BaseDataApi implements Api {

	public void register(Backend b) {
		b.on("findDicData", r -> r.store.object("dic"));
		b.on("findAreaData", r -> r.store.table("areas"));
		b.on("findWLData", r -> r.store.table("logistics"));
		b.on("findClsData", r -> r.store.table("classes"));
		b.on("findAnswerCls", r -> r.store.table("answerCls"));
	}
}
