/*
 * Exposes planning operations to remote clients: managing Python scripts in the script directory,
 * moving planned route activities through an ActivityPlanner, running processors chosen by name,
 * and reporting plan-zone date ranges. Every script path goes through resolveScriptFile, which
 * confines it to the script directory. The activity and processor methods fetch the model lists
 * manager from the servicer on each call. The two plan-zone loaders read the manager field
 * captured when the service was built. Script running and processing report failure as the
 * exception's text, with null meaning success.
 */
package com.telnorio.server.rmi;

import com.telnorio.model.AbstractActivity;
import com.telnorio.model.ModelListType;
import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanType;
import com.telnorio.model.PlanZone;
import com.telnorio.model.RouteActivity;
import com.telnorio.processor.ActivityPlanner;
import com.telnorio.processor.ProcessorType;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Application;
import com.telnorio.util.ModelList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public final class PlanningService extends Service{

	/**
	 * Values of returnType in loadFromToPlanZoneData that choose the date format; any other value
	 * leaves both returned dates null.
	 */
	private static final String DATE_NO_TIME = "NO_TIME";
	private static final String DATE_PARTIAL = "PARTIAL";

	public PlanningService(Servicer servicer) {
		super(servicer);
	}

	/**
	 * Returns the names of regular, non-hidden files whose text after the last dot is "py" in any
	 * case, or an empty list when the script directory does not exist. A name with no dot has
	 * lastIndexOf -1, so start is 0 and the whole name is compared, which lists a file named "py";
	 * a name like "a." is skipped because start equals end.
	 */
	public static List<String> getScriptFileNames(){
		List<String> fileNames = new ArrayList<String>();
		File scriptDir = new File(Application.SCRIPT);
		if(scriptDir.isDirectory()){
			File[] files = scriptDir.listFiles();
			for(int i = 0; i < files.length; i++){
				File file = files[i];
				if(file.isFile() && !file.isHidden()){
					String fileName = file.getName();
					int start = fileName.lastIndexOf(".") + 1;
					int end = fileName.length();
					if(start < end){
						String extension = fileName.substring(start, end);
						if(extension.equalsIgnoreCase("py")){
							fileNames.add(file.getName());
						}
					}
				}
			}
			return fileNames;
		}else{
			return fileNames;
		}
	}

	/**
	 * Rejects a name whose canonical form is the script directory itself or lies outside it, so
	 * "../x.py" throws here. The path is built by plain concatenation, so Application.SCRIPT needs
	 * a trailing separator; otherwise "a.py" resolves beside the directory and every name is
	 * rejected. The returned File is the non-canonical one.
	 */
	private static File resolveScriptFile(String fileName) throws IOException{
		File baseDir = new File(Application.SCRIPT).getCanonicalFile();
		File file = new File(Application.SCRIPT + fileName);
		File canonical = file.getCanonicalFile();
		if(canonical.equals(baseDir) || !canonical.toPath().startsWith(baseDir.toPath())){
			throw new IOException("Invalid script file name: " + fileName);
		}
		return file;
	}

	public static String getContents(String fileName) throws Exception{

		StringBuffer buffer = new StringBuffer();
		// Each line is re-terminated with "\n", so "a\r\nb" comes back as "a\nb\n": line endings
		// are normalized and non-empty content always gets a final newline.
		FileReader fileReader = new FileReader(resolveScriptFile(fileName));
		BufferedReader reader = new BufferedReader(fileReader);

		try{
			String line = null;
			while((line = reader.readLine()) != null){
				buffer.append(line).append("\n");
			}
		}finally{
			reader.close();
			fileReader.close();
		}
		return buffer.toString();
	}

	/**
	 * Replaces the whole content by deleting any existing file first; FileWriter writes in the
	 * platform default encoding.
	 */
	public static void saveFile(String fileName, String contents) throws Exception{
		File file = resolveScriptFile(fileName);
		if(file.exists()){
			file.delete();
		}
		file.createNewFile();
		FileWriter fileWriter = new FileWriter(file);
		try{
			fileWriter.write(contents);
		}finally{
			fileWriter.close();
		}
	}

	/**
	 * A rejected name returns false instead of throwing; otherwise the result is whatever
	 * File.delete reports.
	 */
	public static boolean deleteFile(String fileName){
		File file;
		try {
			file = resolveScriptFile(fileName);
		} catch (IOException e) {
			return false;
		}
		return file.delete();
	}

	/**
	 * Returns null on success and the exception's text on any failure, including a rejected name;
	 * the servicer runs the resolved path.
	 */
	public String runStript(String scriptFileName){
		try {
			servicer.runScript(resolveScriptFile(scriptFileName).getPath());
			return null;
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Looks the id up in the ACTIVITY_PLANNED list and returns false when it is absent; a fresh
	 * ActivityPlanner gets the current plan type before it is used.
	 */
	public boolean activityChangeResource(String activityId, String resourceId){
		ModelListsManager manager = servicer.getModelListsManager();
		ActivityPlanner planner = new ActivityPlanner();
		planner.setPlanType(manager.getPlanType());
		ModelList<AbstractActivity> plannedActs = (ModelList<AbstractActivity>) manager.getModelList(ModelListType.ACTIVITY_PLANNED);
		RouteActivity rAct = (RouteActivity) plannedActs.getModel(activityId);
		if(rAct!=null){
			return planner.changeResource(rAct, resourceId);
		} else {
			return false;
		}
	}

	/**
	 * Same lookup as activityChangeResource; tbCnt is passed to moveLeft unchanged.
	 */
	public boolean activityMoveLeft(String activityId, int tbCnt){
		ModelListsManager manager = servicer.getModelListsManager();
		ActivityPlanner planner = new ActivityPlanner();
		planner.setPlanType(manager.getPlanType());
		ModelList<AbstractActivity> plannedActs = (ModelList<AbstractActivity>)manager.getModelList(ModelListType.ACTIVITY_PLANNED);
		RouteActivity rAct = (RouteActivity)plannedActs.getModel(activityId);
		if(rAct!=null){
			return planner.moveLeft(rAct, tbCnt);
		} else {
			return false;
		}
	}

	/**
	 * Same lookup as activityChangeResource; moveRight also receives a fixed false as its third
	 * argument.
	 */
	public boolean activityMoveRight(String activityId, int tbCnt){
		ModelListsManager manager = servicer.getModelListsManager();
		ActivityPlanner planner = new ActivityPlanner();
		planner.setPlanType(manager.getPlanType());
		ModelList<AbstractActivity> plannedActs = (ModelList<AbstractActivity>)manager.getModelList(ModelListType.ACTIVITY_PLANNED);
		RouteActivity rAct = (RouteActivity)plannedActs.getModel(activityId);
		if(rAct!=null){
			return planner.moveRight(rAct, tbCnt, false);
		} else {
			return false;
		}
	}

	/**
	 * Expects planList[0] to be a name and planList[1] an Object[] of options. For
	 * ["PLANTYPE_SETTING", {n}], n must be a PlanType constant name and becomes the manager's plan
	 * type. Any other name must be a ProcessorType constant, and that processor runs with the
	 * options. A bad cast, a short list or an unknown name comes back as exception text.
	 */
	@SuppressWarnings("rawtypes")
	public String process(List<Object> planList) {
		String processorTypeStr;
		Object[] processorOption;
		try {
			processorTypeStr = (String) planList.get(0);
			processorOption = (Object[]) planList.get(1);
			if (processorTypeStr.equals("PLANTYPE_SETTING")) {
				String tmp = (String) processorOption[0];
				PlanType planType = PlanType.valueOf(tmp);
				servicer.getModelListsManager().setPlanType(planType);
			} else {
				ProcessorType processorType = ProcessorType
						.valueOf(processorTypeStr);
				servicer.process(processorType, processorOption);
			}
			return null;
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Returns [start, end] for the whole plan: the start of the first zone in the first horizon
	 * and the end of the last zone in the last horizon. An empty horizon or zone list throws
	 * IndexOutOfBoundsException.
	 */
	public List<String> loadFromToPlanZoneData(String returnType){

		List<String> planZoneData = new ArrayList<String>();

		ModelList<PlanHorizon> planHorizon = (ModelList<PlanHorizon>) this.manager.getModelList(ModelListType.PLAN_HORIZON);
		List<PlanHorizon> planHorizons = planHorizon.getModels();

		PlanHorizon startHorizon = planHorizons.get(0);
		PlanHorizon endHorizon	 = planHorizons.get(planHorizons.size() - 1);

		List<PlanZone> startPlanZones = startHorizon.getPlanZones();
		List<PlanZone> endPlanZones   = endHorizon.getPlanZones();

		PlanZone startPlanZone = startPlanZones.get(0);
		PlanZone endPlanZone   = endPlanZones.get(endPlanZones.size() - 1);

		String start = null;
		String end   = null;

		if(returnType.equals(DATE_NO_TIME)){
			start = startPlanZone.getStart().toNoTimeString();
			end   = endPlanZone.getEnd().toNoTimeString();
		}else if(returnType.equals(DATE_PARTIAL)){
			start = startPlanZone.getStart().toPartialString();
			end   = endPlanZone.getEnd().toPartialString();
		}

		planZoneData.add(start);
		planZoneData.add(end);

		return planZoneData;
	}

	/**
	 * Lists every zone of every horizon as "start ~ end" in partial format; on an exception it
	 * logs at FINEST and returns the entries collected so far.
	 */
	public List<String> loadPlanZoneAllData(){

		List<String> planZoneData = new ArrayList<String>();
		ModelList<PlanHorizon> planHorizon;
		try {
			planHorizon = (ModelList<PlanHorizon>) this.manager.getModelList(ModelListType.PLAN_HORIZON);
			for(PlanHorizon temp : planHorizon.getModels()){
				for(PlanZone planZone : temp.getPlanZones()){
					String start  = planZone.getStart().toPartialString();
					String end    = planZone.getEnd().toPartialString();
					planZoneData.add(start + " ~ " + end);
				}
			}
		} catch (Exception e) {
			if(this.logger.isLoggable(Level.FINEST)){
				this.logger.finest(e.getMessage());
			}
		}
		return planZoneData;
	}
}
