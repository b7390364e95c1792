/*
 * Asks the server for fresh metadata on locally flagged annotations and writes the answer back to
 * the annotation repository. buildRequest sends the UUIDs that need an update and marks the task
 * skipped when the list is empty. onParsed then overwrites color, type and time on each returned
 * annotation, clears its update flag, saves it and rebuilds its group mappings.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.AnnotationDto;
import com.cyvotra.mylbw.api.impl.dto.ResultAnnotations;
import com.cyvotra.mylbw.model.Annotation;

import java.util.List;

public class AnnotationSyncTask extends ResponseTask<ResultAnnotations>{


	AnnotationSyncTask(ApiContext context){
		super(context);
		setApiVersion(ServerConfig.ApiVersion.M4);
	}

	@Override
	protected void buildRequest(ServiceRequest r) {
		setStore(getStoreProvider().getDefaultStore());
		targetClass = ResultAnnotations.class;
		r.setHost("annotations");
		r.setPath("getAnnotations");

		// send annotation ids to server
		List<String> ids = getContext().getAnnotationRepository().getUuidsNeedingUpdate();
		r.setBodyObject(ids);
		setSkipped(ids.isEmpty());
	}

	@Override
	protected void onParsed(ResultAnnotations result) {
		AnnotationDao annotationDao = getContext().getAnnotationRepository();
		for (AnnotationDto dto : result.getAnnotations()) {
			Annotation annotation = annotationDao.findById(dto.getUuid());
			annotation.setColor(Annotation.AnnotationColor.find(dto.getColor()));
			annotation.setType(Annotation.AnnotationType.find(dto.getType()));
			annotation.setUpdateTime(dto.getTime());
			annotation.setNeedUpdate(false);
			annotationDao.save(annotation);
			// Old mappings are deleted first, so the server's group list replaces the stored tags
			// instead of adding to them.
			annotationDao.deleteMappingsForAnnotation(dto.getUuid());
			for (String tag : dto.getGroups()) {
				annotationDao.insertMapping(dto.getUuid(), tag);
			}
		}
	}
}
