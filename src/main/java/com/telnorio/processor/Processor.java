package com.telnorio.processor;

import com.telnorio.model.ModelListsManager;
import com.telnorio.model.PlanLevelException;
import com.telnorio.servicer.Servicer;

import org.apache.avalon.framework.configuration.Configurable;

/**
 * APS(PLANNING, SCHEDULING, REPORTING) 관련하여 
 * ModelListsManager 객체를 이용하여 어떠한 기능을 수행하는 객체가 상속받아야 하는 interface.
 */
public interface Processor extends Configurable {

    /**
     * Processor의 타입을 반환.
     * @return
     */
    public ProcessorType getType();

    /**
     * Processor의 이름을 반환.
     * @return
     */
    public String getName();

    /**
     * Servicer를 주어 현재의 context를 알 수 있도록 한다.
     * @param servicer Servicer
     */
    public void initialize(Servicer servicer);

    /**
     * 비즈니스 로직을 처리하고, 가변적으로 필요한 파라미터를 가변인자로 처리한다.
     * @param msgr ModelListsManager
     * @param params 로직 수행과 관련된 가변 파라미터
     * @return 로직이 수행된 ModelListsManager
     * @throws NotInitializedException Processor가 생성된 후 초기화 되지 않은 경우
     */
    public ModelListsManager process(ModelListsManager msgr, Object... params)
        throws NotInitializedException, PlanLevelException;
} //end Processor
