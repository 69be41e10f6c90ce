package com.telnorio.processor;

import com.telnorio.util.ObjectPool;
import com.telnorio.util.Statable;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Processor 객체에 대한 라이프사이클 관리한다.
 * <br><br>
 * ProcessorType별로 Processor 객체 풀을 두고,
 * lookup/release를 통해 Processor를 빌려주고 돌려받는다.
 */
public class ProcessorLocator implements Configurable, Initializable, Statable {

    /** loaded status */
    public static final String LOADED_STATUS = "LOADED";

    /** unload status */
    public static final String UNLOADED_STATUS = "UNLOADED";

    private String name = "ProcessorLocator";

    /**
     * The status stays UNLOADED until initialize() has built a pool for every ProcessorType.
     */
    private String status = UNLOADED_STATUS;

    private Map<ProcessorType, ObjectPool> processorPools =
        new HashMap<ProcessorType, ObjectPool>();

    private Logger logger = Logger.getLogger("com.telnorio.processor");

    /**
     * getter name
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * getter status
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Avalon configure. 설정할 내용 없음.
     */
    public void configure(Configuration configuration)
        throws ConfigurationException {
    }

    /**
     * Processor initialization lifecycle.
     * 정의된 ProcessorType 리스트를 순회하며
     * class for name 을 통해 Processor객체를 구현할 수 있는지 
     * 검토 및 Processor 객체에 대한 풀링을 통해 Processor 객체
     * 관리화한다.
     * @throws ConfigurationException 존재하지 않는 Processor 클래스를 지정 할 경우
     */
    @SuppressWarnings("deprecation")
    public void initialize() throws Exception {

        // Every ProcessorType constant is loaded. One class that cannot be found or pooled aborts
        // the whole initialization with a ConfigurationException, which leaves the pools built so
        // far in place and the status UNLOADED.
        for (ProcessorType type: ProcessorType.values()) {
            String className = type.getClassName();

            try {
                Class<?> processorClass = Class.forName(className);
                ObjectPool pool = new ObjectPool(processorClass);
                processorPools.put(type, pool);
            } catch (Exception ex) {
                throw new ConfigurationException(ex.getMessage());
            } //end catch
        } //end for

        status = LOADED_STATUS;
    } //end initialize

    /**
     * Processor를 요청한다. 응답 받은 Processor는 꼭 release() 해주어야 한다.
     * @param type Processor 타입
     * @return Processor
     * @throws ProcessorNotFoundException Type에 해당 하는 Processor 없는 경우
     */
    public Processor lookup(ProcessorType type)
        throws ProcessorNotFoundException {

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Finding processor - " + type);
        }

        try {
            // For a type without a pool, for example before initialize(), the null pool causes an
            // exception. It is reported as a ProcessorNotFoundException like any other borrow
            // failure.
            ObjectPool processorPool = processorPools.get(type);

            return (Processor) processorPool.borrowObject();
        } catch (Exception e) {
            throw new ProcessorNotFoundException("Not a proper processor[" + type + "]:" +
                e.getMessage());
        } //end catch
    } //end lookup

    /**
     * ProcessorLocator에 해당 ProcessorTpye에 대한 Processor를 가지고 있는지 검토한다.
     * @param type ProcessorType
     * @return 존재여부 (존재하면 true, 아니면 false)
     */
    public boolean hasProcessor(ProcessorType type) {
        // True only for types whose pool initialize() has registered.
        return processorPools.containsKey(type);
    } //end hasProcessor

    /**
     * Lookup한 Processor를 반환한다.
     * @param processor Processor
     */
    public void release(Processor processor) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Releasing processor - " + processor.getType());
        }

        // The pool is chosen by the processor's own getType(), so that must return the type the
        // processor was looked up with. A type with no pool fails here with an uncaught
        // NullPointerException.
        ObjectPool processorPool =
            processorPools.get(processor.getType());

        processorPool.returnObject(processor);
    } //end release
} //end ProcessorLocator
