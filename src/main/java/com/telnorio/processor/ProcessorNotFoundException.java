package com.telnorio.processor;

import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * ProcessorLocator에서 Processor를 ProcessorType에 의해 검색 하였으나,
 * 그러한 Type의 Processor가 없을 때 발생 예외
 */
public class ProcessorNotFoundException
    extends ConfigurationException {

    private static final long serialVersionUID = 2196570840308680542L;

    /**
     * Constructor
     * @param arg Exception에 보여줄 에러 메시지
     */
    public ProcessorNotFoundException(String arg) {
        // Being a ConfigurationException, it is also caught by handlers for configuration errors.
        super(arg);
    } //end ProcessorNotFoundException
} //end ProcessorNotFoundException
